/*
 * Holds five string fields describing an available update, exposed through plain getters and
 * setters. No parsing or validation happens here, so each field stays null until its setter is
 * called.
 */
package com.ralsadex.PhonenScreen.upgrade;

public class UpdataInfo {
	private String Version;
	private String Size;
	private String Url;
	private String Time;
	private String Description;

	public String getDescription(){
		return Description;
	}
	public String getSize(){
		return Size;
	}
	public String getTime(){
		return Time;
	}
	public String getUrl(){
		return Url;
	}
	
	public String getVersion(){
		return Version;
	}
	public void setDescription(String Description1){
		Description = Description1;
	}
	public void setSize(String Size1){
		Size = Size1;
	}
	public void setTime(String Time1){
		Time = Time1;
	}
	
	
	public void setUrl(String Url1){
		Url = Url1;
	}
	public void setVersion(String Version1){
		Version = Version1;
	}
}
