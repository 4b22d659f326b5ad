/*
 * Provides lock and unlock methods that do nothing.
 */
package com.example.zaitusiji.gps;

public class NullLock {
	
	public void lock(){
	}
	public void unlock(){
	}

}
