/*
 * Mutable holder of a sequence number, an order number and an integer count, each read and set
 * through its getter and setter.
 */
package com.example.zaitusiji.toosl;

public class TuPian {
	private String xuleihao;
	private  String  dingdanhaoma;
	
	
	public String getXuleihao() {
		return xuleihao;
	}

	public void setXuleihao(String xuleihao) {
		this.xuleihao = xuleihao;
	}

	public int getShu() {
		return shu;
	}

	public void setShu(int shu) {
		this.shu = shu;
	}

	/**
	 * The count starts at 0 until setShu is called.
	 */
	private   int shu=0;

	public String getDingdanhaoma() {
		return dingdanhaoma;
	}

	public void setDingdanhaoma(String dingdanhaoma) {
		this.dingdanhaoma = dingdanhaoma;
	}

	
	 
}
