package com.cj.sequence;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Declares an Integer variable named by id, visible after the end tag; without id, no variable
 * exists and the value is written out.
 */
public class intVariable extends TagExtraInfo{
	public intVariable(){
		super();
	}
	
	 public VariableInfo[] getVariableInfo(TagData data 
	   ){
		 // get variable-id
		 String id = data.getAttributeString("id");
		 
		 // return null if variable id not given
		 if(id == null)
			 return null;
		 
		 // create variable based on variable-id
		 VariableInfo vi = new VariableInfo(id, "java.lang.Integer", true, VariableInfo.AT_END);
		 
		 // return created variable
		 return new VariableInfo[] { vi };		  
	 }
	 
}
