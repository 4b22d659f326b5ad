/*
 * Holds one user record as a mutable bean whose fields are set and read only through getter and
 * setter pairs, with no validation, so the coded int fields accept any int.
 */
package com.example.zaitusiji.caozuo.bean;

public class UsersInfo {

    private String user;
    //司机编码
    private String mocode;
    private String username;
    private String spell;
    //司机公司
    private String company;
    //司机头像
    private String pic;
    //0-未认证 1-已通过
    private int iscertify;
    //0-启用 1-冻结 2-黑名单
    private int datastatus;
    private int allcount;
    //1:客人,2:发运商,3:装卸员,4:装运人,5:收货人
    private int role;


    public int getAllcount() {
        return allcount;
    }

    public void setAllcount(int allcount) {
        this.allcount = allcount;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getMocode() {
        return mocode;
    }

    public void setMocode(String mocode) {
        this.mocode = mocode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getIscertify() {
        return iscertify;
    }

    public void setIscertify(int iscertify) {
        this.iscertify = iscertify;
    }

    public int getDatastatus() {
        return datastatus;
    }

    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
