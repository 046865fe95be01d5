package com.cj.sequence;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * The counter lives in one attribute per scope under a fixed key, so every sequence tag using the
 * same scope shares one counter, whatever its id.
 */
public class SequenceTag implements Tag{ 	

	private PageContext pageContext;	
	private Tag parent;	

	// configuraton constants
	private static final String SEQUENCE_TAG = "sqnctgcj2006";

	// Tag variable fields
	private String id = null;
	private int init = 1;
	private String scope = "application";
	private int step = 1;

	public SequenceTag(){
		super();		
	}

	//***********************************
	// Setter/Getters
	//***********************************

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return this.id;
	}

	public void setStep(int step){
		this.step = step;
	}

	public int getStep(){
		return this.step;
	}

	public void setInit(int init){
		this.init = init;
	}

	public int getInit(){
		return this.init;
	}

	public void setScope(String scope){
		this.scope = scope;
	}

	public String getScope(){
		return this.scope;
	}

	//***********************************
	// Interface methods
	//***********************************	

	/**
	 * evaluate the start tag, the tag has no body so nothing is
	 * processed here
	 * @throws JspException
	 */
	public int doStartTag() throws JspException{		
		// return SKIP_BODY, since the start and end tags will
		// not have any body to process
		return SKIP_BODY;		
	}

	/**
	 * evaluate the end tag, computes the next sequence value and either
	 * stores it under the given id or writes it to the page
	 * @throws JspException
	 */
	 public int doEndTag() throws JspException{
		 // convert textual scope value to a scope value that the pageContext
		 // can understand
		 int realScope = getRealScope(this.scope);

		 // This is declared outside the lock so the value used below is the one this call
		 // produced, even if another request advances the counter meanwhile.
		 Integer counter = null;

		 // obtain a lock of the application object to prevent any other instance
		 // of this tag class with the same context from manipulating the value (get step the same value)
		 synchronized(this.pageContext.getServletConfig().getServletContext()){
			 // attempt to get a cached value
			 counter = (Integer)this.pageContext.getAttribute(SequenceTag.SEQUENCE_TAG, realScope);
			 // The read and write must stay inside the lock on the servlet context, or two
			 // requests could read the same value and both emit it. init applies only while the
			 // scope holds no counter; with init 5 and step 2 calls yield 5, 7, 9.
			 if(counter == null){// initialise 
				 counter = new Integer(this.init);
			 }else{// increment
				 counter = new Integer(counter.intValue() + this.step);
			 }

			 // set a cached value for this counter
			 this.pageContext.setAttribute(SequenceTag.SEQUENCE_TAG, counter, realScope);
		 }

		 // determine whether to output to user (no id) or store in scope/page (id specified)
		 if(this.id != null){// save value for later use

			 // This is always page scope, whatever scope the counter uses, matching the variable
			 // declared by intVariable.
			 this.pageContext.setAttribute(this.id, counter, PageContext.PAGE_SCOPE);
		 }else{// output value								

			 try{
				 // output value
				 this.pageContext.getOut().write(counter.toString());
			 }catch(IOException ioe){
				 throw new JspException("IO Error: " + ioe.getMessage());
			 }
		 }

		 // reset tag and its data
		 dropData();

		 // return EVAL_PAGE to allow JSP page to go on
		 return EVAL_PAGE;
	 }

	 /**
	  * called when reusing a pooled tag class, should
	  * drop any resources held here.
	  */
	 public void release(){
		 // reset values
		 dropData();
	 }




	 /**
	  * clear any stored tag data
	  */
	 private void dropData(){
		 // These defaults must equal the field initialisers, so a pooled instance never carries a
		 // previous tag's attributes.
		 this.id = null;
		 this.scope = "application";
		 this.init = 1;
		 this.step=1;
	 }

	 /**
	  * Sets the current page context, allows other methods in this class 
	  * to access the objects in the page's context.
	  * @param context
	  */
	 public void setPageContext(PageContext context){
		 this.pageContext = context;
	 }	
	 
	 /**
	  * Set the parent tag of this tag, allows the use
	  * of tags that are nested inside other tags.
	  * @param parent
	  */
	 public void setParent(Tag parent) {
		 this.parent = parent;
	 }	
	 
	 /**
	  * Gets the parent tag of this tag, allows the use
	  * of tags that are nested inside other tags.
	  */
	 public Tag getParent() {
		 return this.parent;
	 }	

	 /**
	  * Returns the real scope value for the pageContext object
	  * @param theScope string value of required scope
	  * @return integer that represents the scope in the pageContext class
	  */
	 private int getRealScope(String theScope){
		 // convert textual scope name to an exact scope value
		 if(theScope == null){
			 // A missing scope means application, but an unrecognised name falls back to page.
			 return PageContext.APPLICATION_SCOPE;
		 }else if(theScope.equals("page")){
			 // page
			 return PageContext.PAGE_SCOPE;
		 }else if(theScope.equals("request")){
			 // request				
			 return PageContext.REQUEST_SCOPE;
		 }else if(theScope.equals("session")){
			 // session
			 return PageContext.SESSION_SCOPE;
		 }else if(theScope.equals("application")){
			 // application
			 return PageContext.APPLICATION_SCOPE;
		 }else{
			 // invalid scope value, fall back to page scope					
			 return PageContext.PAGE_SCOPE;
		 }
	 }

}
