package app.text;

public abstract class RangeSelector {
	public int selected;
	public CipherParams[] ranges;

	public void select(int key) throws DataException {
		// Accept the key if it lies on the step grid of any range
		for (CipherParams p : ranges)
			if ((key >= p.start) && (key <= p.end) && (p.step == 0 || ((key - p.start) % p.step) == 0)) {
				selected = key;
				return;
			}

		// Collect overall bounds and the first step for the error message
		int minKey = 0;
		int maxKey = 0;
		int s = 0;
		for (CipherParams p : ranges) {
			if ((minKey == 0) || (p.start < minKey)) minKey = p.start;
			if ((maxKey == 0) || (p.end > maxKey)) maxKey = p.end;
			if (s == 0) s = p.step;
		}

		throw new DataException(StringDecoder.decode("", 1661, 40, 45) + s + StringDecoder.decode("", 1701, 14, 65) + minKey + StringDecoder.decode("", 1715, 5, 59) + maxKey + "");
	}
}
