package com.ibm.debug.pdt.internal.epdc;

import java.util.regex.Pattern;

public class EPDCUtils {
	/* patterns used to try and extract a valid message id for a message */
	private static final String MESSAGE_ID_REGEX = "^[A-Z]{3,6}\\d{2,5}[EIWS]?:?\\s.*"; //$NON-NLS-1$
	private static final Pattern msgPattern = Pattern.compile(MESSAGE_ID_REGEX);
	
	/* patterns used for iseries special message id's */
	private static final String MESSAGE_ID_REGEX_ISERIES = "^.*:\\s[A-Z]{3}\\p{XDigit}{4}\\s.*"; //$NON-NLS-1$
	private static final Pattern msgPatterniSeries = Pattern.compile(MESSAGE_ID_REGEX_ISERIES);
	
	private EPDCUtils()
	{}

	/**
	 * Determines if the message passed in is a debug message related to a valid mid
	 *
	 * @param msg
	 * @return
	 */
	public static boolean isValidMessageID (String msg)
	{
	   /* first try the generic format */
	   boolean found = msgPattern.matcher(msg).find();
	   if (!found)
	   {
	      /* try for the iSeries format */
	      found = isSpecialiSeriesFormat(msg);
	   }
	   
	   return found;
	}
	
	/**
	 * Return true if the message format looks like an iSeries message format
	 * that has a 3 char severity and 4 hex char message identifier
	 *
	 * @param msg
	 * @return
	 */
	private static boolean isSpecialiSeriesFormat(String msg)
	{
	   return msgPatterniSeries.matcher(msg).find();
	}
	
	/**
	 * Attempts to extract a valid message identifier from the
	 * message text passed in.
	 *
	 * Should only be called where isValidMessageID returns true.
	 *
	 * @param msg [in] the message text
	 * @return the valid message identifier or "" if one cannot be found.
	 */
	public static String getValidMessageID (String msg)
	{
	   // Returns "" whenever neither pattern matches.
	   if (isValidMessageID(msg))
	   {
	      String messageID = "";
	      // The iSeries form is checked first, so a message matching both patterns gets its id
	      // from after ": ".
	      if (isSpecialiSeriesFormat(msg))
	      {
	      	// Example: "x: ABC12F0 text" gives start 3 and end 10, so the id is "ABC12F0".
	      	int start = msg.indexOf(": ") + 2; //$NON-NLS-1$
	      	int end = msg.indexOf((int)' ', start);
	      	if (start == -1 || end == -1)
	      	   messageID = ""; //$NON-NLS-1$
	      	else
	      	{		        
	      	   messageID = msg.substring(start, end);
	      	}        
	      }
	      else
	      {	         
	         // The generic pattern starts with a capital at ^, so trim does not shift indexes.
	         // "ABC123W: text" gives "ABC123W:" and then "ABC123W".
	         messageID = msg.trim().substring(0, msg.indexOf((int)' '));            
	         if (messageID.endsWith(":")) //$NON-NLS-1$
	         {
	            messageID = messageID.substring(0, messageID.indexOf((int)':'));
	         }
	      }       
	      
	      return messageID;            
	   }
	   else
	   {
	      return "";
	   }    
	}   
	    
}
