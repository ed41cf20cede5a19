package com.mitebex.apex.toolkit.scriptide.gui.help;

import com.mitebex.apex.toolkit.scriptide.gui.ErrorHandler;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.Component;
import java.io.IOException;
import java.net.URL;

/**
 * The controller for this package
 */
public class HelpController {
	private static final String KEY_NO_WEB_HELP  = ""; 
	private static final String WEB_HELP = "" + System.getProperty("") + "";
	private static final String HELP_INDEX = "";
	private static final String USER_SETUP_HELP = "";
	private Component parent;
	private AboutDialog aboutDialog;
	
	/**
	 * Constructor
	 * @param parent, used to create modal windows and/or grab and set various properties
	 */
	public HelpController(Component p) {
		Validator.nonnull(p);
		this.parent = p;		
	}
	
	public void webHelp() {
		openUrl(WEB_HELP + HELP_INDEX, "");
	}

	public void openUserSetupHelp() {
	     openUrl(WEB_HELP + USER_SETUP_HELP, "");
	}

	/**
	 * Open the specified URL in an external browser.
	 * If no URL is specified, inform the user.
	 * If the URL is not opened properly, handle the exception and inform the user.
	 * @param url the URL to open
	 * @param query the string appended to the URL
	 */
	private void openUrl(String url, String query) {
			try {
				if (url == null) {
					throw StandardExceptions.newInstance(IOException.class, KEY_NO_WEB_HELP, url);
				}
				
				final URL uurl = new URL(url);
				
		        final BrowserLauncher launcher = new BrowserLauncher(null);
		        
		        Runnable launch = new Runnable() {
		          public void run() {
		      		  try {
		      			  launcher.openURLinBrowser(uurl.toString() + query);
		      		  }
		      		  catch (Exception iox) {
		      			  ErrorHandler.nonfatalInform(parent, iox);
		      		  }		        	  
		          }
		        };
		
		        Thread launchThread = new Thread(launch);
		        launchThread.start();
	    	} 
	    	catch (Exception iox) {
	    		ErrorHandler.nonfatalInform(parent, iox);
	    	}
	}

	public void about() {
		// Modal dialog box.
		if (aboutDialog == null) {
			aboutDialog = new AboutDialog(parent);	
		}
		aboutDialog.setVisible(true);
	}
}
