/*
 * Holds string constants for the app.text package, most of them computed at class initialization
 * by calls into StringDecoder or Messages, each given an empty string and three integers. Java
 * runs these initializers in textual order the first time the class is initialized, so every call
 * runs once and its result is shared by all readers. If any call throws, initialization fails with
 * ExceptionInInitializerError, and later uses of the class get NoClassDefFoundError.
 */
package app.text;

/**
 * Every member is static, so the class is used through its fields, not through instances.
 */
public class StringConstants4 {
    // Resolved once, when the class loads, by the string decoder.
    public static final String text = StringDecoder.decode("", 0, 17, 27);

    /**
     * Each call's second integer equals the previous call's second plus third integer: 0 + 17
     * gives 17 here, and 17 + 17 gives the 34 below, a pattern kept down to 392 + 19 = 411.
     */
    public static final String decodedText8 = StringDecoder.decode(
            ""
            , 17, 17, 63);

    /**
     * This field calls StringDecoder.text rather than decode, but it still runs in the same
     * initialization pass, in declaration order.
     */
    public static final String decodedText5 = StringDecoder.text("",
        34,22,107);

    public final static String decodedText = StringDecoder.decode("",
            56, 20, 74);

    // Decoded once when the class is loaded
    public static final String TEXT = StringDecoder.decode("",
            76, 20, 113);

    // Decoded once, when the class is initialised
    public static final String label5              = StringDecoder.decode("",
            96,20,119);

    // Resolved once, when the class is loaded.
    public static final String label = Messages.getString("",
                                                          116,
                                                          20,
                                                          121);

  // Decoded once when the class is loaded
  public static final String DECODED_TEXT = StringDecoder.decode("",
          136, 20, 42);

    /**
     * The fully qualified java.lang.String names the same type as String elsewhere in the class.
     */
    public static final java.lang.String sampleText = Messages.text(
		    "",            156, 20, 127);

	public static final String decodedText6 = StringDecoder.decode("",
			176, 21, 63);

   // Decoded once, when the class is loaded
   public static final String label4 = StringDecoder.decode("",
           197, 21, 97);

  public static final String decodedText3 = StringDecoder.decode(""
      ,218,21,118);

    // Shared string constant, decoded once when the class is loaded.
    public static final String sharedText = StringDecoder.decode("",
            239, 21, 118);

    /**
     * These fields are set by method calls, not constant expressions, so other classes read them
     * at run time instead of inlining them, and changing a call here needs no recompile of
     * readers.
     */
    public static final String decodedText9 = StringDecoder.decode("",
            260, 21, 124);

    public static final String value = StringDecoder.decode("",
            281, 20, 0);

    // String constants decoded through StringDecoder.
    public static final String label3 = StringDecoder.decode("",
301,17,65);

    public static final String decodedText4 = StringDecoder.text("", 318, 17, 44);

    // Built once at class load by the string decoder.
    public static final String TEXT_335 = StringDecoder.decode("",
            335, 19, 18);

    // Resolved through StringDecoder when the class is loaded.
    public static final String TEXT_354 = StringDecoder.decode("",
            354, 19, 124);

	
	// Decoded once when the class is loaded
	public  static final String decodedText_373 = StringDecoder.decode("",
			373, 19, 105);

  
  public static final String MESSAGE = Messages.resolve("", 
      392, 19, 76);

	/**
	 * After this call the pattern breaks: 411 + 11 would give 422, but the next call starts at
	 * 433, the range named in the comment on label2, and 433 + 11 then gives the 444 below.
	 */
	public static final String decodedText7 = StringDecoder.decode("",411,11,109) ;

    // Declares a public constant, a string built by the Messages helper from fixed arguments.
    public static final String DECODED_TEXT_433 = Messages.text("",
        433, 11, 77);

	
    /**
     * Only constantText01 is set by its declaration; the other sixty-two are blank finals, which
     * compile only because the static block assigns each exactly once.
     */
    public static final String constantText01 = StringDecoder.decode("", 444, 11, 112);
    public static final String constantText02;
    public static final String constantText03;
    public static final String constantText04;
    public static final String constantText05;
    public static final String constantText06;
    public static final String constantText07;
    public static final String constantText08;
    public static final String constantText09;
    public static final String constantText10;
    public static final String constantText11;
    public static final String constantText12;
    public static final String constantText13;
    public static final String constantText14;
    public static final String constantText15;
    public static final String constantText16;
    public static final String constantText17;
    public static final String constantText18;
    public static final String constantText19;
    public static final String constantText20;
    public static final String constantText21;
    public static final String constantText22;
    public static final String constantText23;
    public static final String constantText24;
    public static final String constantText25;
    public static final String constantText26;
    public static final String constantText27;
    public static final String constantText28;
    public static final String constantText29;
    public static final String constantText30;
    public static final String constantText31;
    public static final String constantText32;
    public static final String constantText33;
    public static final String constantText34;
    public static final String constantText35;
    public static final String constantText36;
    public static final String constantText37;
    public static final String constantText38;
    public static final String constantText39;
    public static final String constantText40;
    public static final String constantText41;
    public static final String constantText42;
    public static final String constantText43;
    public static final String constantText44;
    public static final String constantText45;
    public static final String constantText46;
    public static final String constantText47;
    public static final String constantText48;
    public static final String constantText49;
    public static final String constantText50;
    public static final String constantText51;
    public static final String constantText52;
    public static final String constantText53;
    public static final String constantText54;
    public static final String constantText55;
    public static final String constantText56;
    public static final String constantText57;
    public static final String constantText58;
    public static final String constantText59;
    public static final String constantText60;
    public static final String constantText61;
    public static final String constantText62;
    public static final String constantText63;

    // The texts of these, and of label2 (slice 422..433), are hidden and not in the sources: they stay empty.
    public static final String label2 = "";

    static {
        // Dropping or repeating any of these assignments is a compile error. Although each gets
        // the empty literal, a blank final is not a constant variable, so readers see the value at
        // run time, unlike label2, whose literal initializer makes it a compile-time constant
        // copied into the classes that use it.
        constantText02 = ""; constantText03 = ""; constantText04 = ""; constantText05 = "";
        constantText06 = ""; constantText07 = ""; constantText08 = ""; constantText09 = "";
        constantText10 = ""; constantText11 = ""; constantText12 = ""; constantText13 = "";
        constantText14 = ""; constantText15 = ""; constantText16 = ""; constantText17 = "";
        constantText18 = ""; constantText19 = ""; constantText20 = ""; constantText21 = "";
        constantText22 = ""; constantText23 = ""; constantText24 = ""; constantText25 = "";
        constantText26 = ""; constantText27 = ""; constantText28 = ""; constantText29 = "";
        constantText30 = ""; constantText31 = ""; constantText32 = ""; constantText33 = "";
        constantText34 = ""; constantText35 = ""; constantText36 = ""; constantText37 = "";
        constantText38 = ""; constantText39 = ""; constantText40 = ""; constantText41 = "";
        constantText42 = ""; constantText43 = ""; constantText44 = ""; constantText45 = "";
        constantText46 = ""; constantText47 = ""; constantText48 = ""; constantText49 = "";
        constantText50 = ""; constantText51 = ""; constantText52 = ""; constantText53 = "";
        constantText54 = ""; constantText55 = ""; constantText56 = ""; constantText57 = "";
        constantText58 = ""; constantText59 = ""; constantText60 = ""; constantText61 = "";
        // Because this block comes after every field initializer, all the decoder and Messages
        // calls above have finished before these assignments run.
        constantText62 = ""; constantText63 = "";
    }
}
