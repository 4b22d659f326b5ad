/*
 * Holds tunable thresholds for filtering location points, with getters and setters. The distance
 * values are plain ints, shortTime defaults to 30000, and longAngel is kept in radians.
 */
package com.example.zaitusiji.gps;

public class Para {
		// ready param
		protected int miniLen = 100; // 最小距离差 little
		protected int shortLen = 500;// 短期距离差 little to small
		protected int shortTime = 30 * 1000; // 短期时间差 little to small
		protected int longLen = 5000; // 长期距离差 big
		/**
		 * The default of 10 degrees is held as about 0.1745 radians.
		 */
		protected double longAngel = Math.toRadians(10); // 长期距离角度 10 below to big
		public int getMiniLen() {
			return miniLen;
		}
		public void setMiniLen(int miniLen) {
			this.miniLen = miniLen;
		}
		public int getShortLen() {
			return shortLen;
		}
		public void setShortLen(int shortLen) {
			this.shortLen = shortLen;
		}
		public int getShortTime() {
			return shortTime;
		}
		public void setShortTime(int shortTime) {
			this.shortTime = shortTime;
		}
		public int getLongLen() {
			return longLen;
		}
		public void setLongLen(int longLen) {
			this.longLen = longLen;
		}
		public double getLongAngel() {
			return longAngel;
		}
		public void setLongAngel(double longAngel) {
			this.longAngel = longAngel;
		}
		/**
		 * An int argument is taken as degrees and converted, while the double overload stores its
		 * value unchanged as radians. So setLongAngel(10) stores about 0.1745, but
		 * setLongAngel(10.0) stores 10.0.
		 */
		public void setLongAngel(int intAngel) {
			this.longAngel =  Math.toRadians(intAngel);
		}
		
}
