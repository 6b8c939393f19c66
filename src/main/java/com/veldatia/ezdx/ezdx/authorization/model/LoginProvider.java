/*
 * Lists sign-in providers and maps free text onto one of them.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

public enum LoginProvider {
	SELF,
	Camlog,
	Google,
	GooglePlus,
	Facebook,
	Twitter,
	Yahoo,
	OpenId,
	Blogger,
	PayPal,
	LinkedIn,
	Other,
	WindowsLive,
	Salesforce,
	Foursquare,
	Orkut,
	AOL,
	Disqus,
	Flickr,
	Hyves,
	Livejournal,
	Mixi,
	MyOpenID,
	Myspace,
	Netlog,
	Renren,
	SinaWeibo,
	SoundCloud,
	Tumblr,
	Verisign,
	VK,
	VZNetzwerke,
	Wordpress,
	Xing;
	
	
	/**
	 * Strips non-word characters, punctuation and digits, lower-cases the rest and compares it
	 * with each lower-cased name. For example, "Google+ 2" becomes "google" and returns Google; no
	 * match returns null.
	 */
	public static LoginProvider getProvider(String val) {
		String inp = val.replaceAll("[\\W]", "").replaceAll("[\\p{Punct}]", "").replaceAll("[\\d]", "").trim().toLowerCase();
		try {
		   for(LoginProvider v : values()) {
			    if(v.name().trim().toLowerCase().equals(inp)) {
			    	return v;
			    }
		   }
		}catch (Exception e) {
	    }
	    return null;
	}
}
