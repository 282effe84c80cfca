package com.obmetra.globle.talkingshiva;

public class Constants {

	// messages to the UI main thread
	
	public static final int MSG_RECORD = 0x00000000;
	public static final int MSG_PLAYBACK = 0x00000001;
	public static final int MSG_LISTEN = 0x00000002;
	
	// used for data exchange between threads
	
	public static final String DATA_SIZE = "size";
	public static final String DATA_ARRAY = "array";
}
