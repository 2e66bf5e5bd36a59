/*
 * Plain holder of a progress step, total size and message.
 */
package com.galmenix.utility;

public class Progress {

	public int incremento;
	public int size;
	public String msg;

	
	public Progress(int inc,int size,String msg) {
		this.incremento = inc;
		this.size=size;
		this.msg = msg;
	}

}
