/*
 * Treats a touch as a tap when the finger lifts within 150 ms of going down, and then opens
 * ZoomActivity with the image URL in the ImageUrl extra. Move events are ignored, so a quick swipe
 * still counts as a tap while a slow press does not.
 */
package com.cyvilia.sgcheckpoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public class WVOnTouchListener implements View.OnTouchListener {
	
	long m_DownTime = 0;
	String imageUrl = null;
	Activity parent = null;
	
	public WVOnTouchListener(Activity parent, String imageUrl) {
		this.parent = parent;
		this.imageUrl = imageUrl;
	}

  @Override
  public boolean onTouch(View v, MotionEvent event) {

    switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	// The down time is kept in a field so the later up event can measure against it. For
        	// example, down at 1000 and up at 1120 gives 120 ms, which opens the zoom view; up at
        	// 1200 does nothing.
        	m_DownTime = event.getEventTime();
        	break;
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_UP:
        	if(event.getEventTime() - m_DownTime <= 150){
        		Intent i = new Intent(parent, ZoomActivity.class);
        		Bundle b = new Bundle();
        	    b.putString("ImageUrl", imageUrl);
	        	i.putExtras(b);
        	    parent.startActivity(i);   
        	}
            break;
        default:
            break;
    }

    // Return false so the event is not consumed here.
    return false;
  }
}
