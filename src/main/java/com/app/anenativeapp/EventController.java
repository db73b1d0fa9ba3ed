/*
 * Logs a status event's id and text, then queues it asynchronously on the given FREContext.
 */
package com.app.anenativeapp;

import com.adobe.fre.FREContext;
import com.log.LogOut;

public class EventController {

	public static void dispatchAneEvent(FREContext context, String msgid, String msg)
	{
		LogOut.log("dispatchAneEvent1", msgid+" "+msg);
		context.dispatchStatusEventAsync(msgid, msg);
	}
	
}
