package app.text;

public class IntFormatter2 {
	
    public static String formatInts2(int a, int b,int c){
    	String inputPattern="";
    	return Messages.format(inputPattern, a,b,c);
    }

}
