/*
 * Plain data item pairing a feature text with a drawable resource id, both read by
 * UniqueListAdapter when it binds a row.
 */
package com.dralavan.ralnolia.models;

public class UniqueListMsg {
    private String txt;
    private int resId;

    public void setUniqueMsg(String txt) {
        this.txt = txt;
    }
    public String getUniqueMsg() {return this.txt;}

    public void setImgId (int resId) {this.resId = resId;}
    public int getImgId () {return this.resId;}


}
