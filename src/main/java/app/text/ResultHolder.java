package app.text;

public class ResultHolder extends BaseNode{

	public long lastResult = -1;//value read back from the data

	public ResultHolder(){
		version = 3;
	}

	@Override
	public String toString(){
		String s = 
				Messages.get("", 920, 26, 113) + data.length + Messages.get("", 946, 10, 71) + lastResult + "";
		return "" + s;
	}

	@Override
	public void computeValue() {
		lastResult = new app.text.DataStream(data).read((int[])null);
	}

	@Override
	public void persistState() {
		app.text.DataStream o = new app.text.DataStream();
		o.writeLong(lastResult);
		setData(o.toBytes());
	}

}
