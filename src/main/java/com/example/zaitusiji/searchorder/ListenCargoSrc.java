/*
 * A plain data holder for one followed cargo-source entry: each private field has a getter and a
 * setter that read or replace it directly, with no validation or derived values.
 */
package com.example.zaitusiji.searchorder;

/**
 * 关注货源的实体类
 * 
 */
public class ListenCargoSrc
{

	/**
	 * The date, city, status and creation-date fields are kept as raw strings, so no format or
	 * range is checked on set and callers must parse them themselves.
	 */
	private String startDate;
	private String citySrc;
	private String cityDes;
	private String cargoInfo;
	/**
	 * Starts at 1 rather than the int default of 0, so an object never passed to setIsAuthentic
	 * reports 1.
	 */
	private int isAuthentic = 1;
	private String moCode;
	private String datacreatedate;
	private String datastatus;
	/**
	 * sendnum and allcount are ints that default to 0, so an unset value cannot be told apart from
	 * a real zero.
	 */
	private int sendnum;
	private String username;
	private String userpic;
	private int allcount;
	private String beginqu1;
	private String pictures;// 图片地址

	/**
	 * Stays at the int default 0 until setHideAuthentic is called; it is stored separately from
	 * isAuthentic, and nothing here keeps the two in step.
	 */
	private int hideAuthentic;

	public String getStartDate()
	{
		return startDate;
	}

	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}

	public String getCitySrc()
	{
		return citySrc;
	}

	public void setCitySrc(String citySrc)
	{
		this.citySrc = citySrc;
	}

	public String getCityDes()
	{
		return cityDes;
	}

	public void setCityDes(String cityDes)
	{
		this.cityDes = cityDes;
	}

	public String getCargoInfo()
	{
		return cargoInfo;
	}

	public void setCargoInfo(String cargoInfo)
	{
		this.cargoInfo = cargoInfo;
	}

	public int getIsAuthentic()
	{
		return isAuthentic;
	}

	public void setIsAuthentic(int isAuthentic)
	{
		this.isAuthentic = isAuthentic;
	}

	public String getMoCode()
	{
		return moCode;
	}

	public void setMoCode(String moCode)
	{
		this.moCode = moCode;
	}

	public String getDatacreatedate()
	{
		return datacreatedate;
	}

	public void setDatacreatedate(String datacreatedate)
	{
		this.datacreatedate = datacreatedate;
	}

	public int getAllcount()
	{
		return allcount;
	}

	public void setAllcount(int allcount)
	{
		this.allcount = allcount;
	}

	public String getDatastatus()
	{
		return datastatus;
	}

	public void setDatastatus(String datastatus)
	{
		this.datastatus = datastatus;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public int getSendnum()
	{
		return sendnum;
	}

	public void setSendnum(int sendnum)
	{
		this.sendnum = sendnum;
	}

	public String getUserpic()
	{
		return userpic;
	}

	public void setUserpic(String userpic)
	{
		this.userpic = userpic;
	}

	public String getBeginqu1()
	{
		return beginqu1;
	}

	public void setBeginqu1(String beginqu1)
	{
		this.beginqu1 = beginqu1;
	}

	public String getPictures()
	{
		return pictures;
	}

	public void setPictures(String pictures)
	{
		this.pictures = pictures;
	}

	public int getHideAuthentic()
	{
		return hideAuthentic;
	}

	public void setHideAuthentic(int hideAuthentic)
	{
		this.hideAuthentic = hideAuthentic;
	}

}
