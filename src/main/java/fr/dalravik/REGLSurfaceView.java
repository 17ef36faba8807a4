package fr.dalravik;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the system bars hidden and reduces touches to two tracked pointers that are forwarded to
 * native code.
 */
class REGLSurfaceView extends GLSurfaceView {
    RERenderer mRenderer;
    /**
     * Last known positions of the first and second pointer, where -1 means none. "Second pointer
     * present" is tested as iKeepX2 > 0, so a second pointer at x 0 counts as absent.
     */
    int iKeepX = -1;
    int iKeepY = -1;
    int iKeepX2 = -1;
    int iKeepY2 = -1;
    public REGLSurfaceView(Context context) {    
    	super(context);
    	mRenderer = new RERenderer(context);
        setRenderer(mRenderer);
        setFocusable(true);
        requestFocus();
        setFocusableInTouchMode(true);

        setOnSystemUiVisibilityChangeListener
		(new View.OnSystemUiVisibilityChangeListener() {		
    	@Override
        public void onSystemUiVisibilityChange(int visibility) {
	        // When we leave full screen, wait 3 seconds and hide the system UI again.
	        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
	            Handler h = new Handler();
	            h.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    changeUIVisibility();
	                }
	            }, 3000);
	        }
	    }});
    }

    public void changeUIVisibility() {
    	// Immersive mode is used only from M. Older levels get fewer flags, down to low-profile on
    	// Honeycomb, and below that nothing is set.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    		this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    	else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
    		this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);		
    	else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
    		this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_LOW_PROFILE);
    	else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    		this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);    	
    }
	
    private int getIndex(MotionEvent event)
    {
    	// Index of the pointer that changed, taken from the action bits of a POINTER_DOWN or
    	// POINTER_UP.
    	return (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
    }
    @Override
    public void onResume() {
    	super.onResume();
	    changeUIVisibility();
    }
    
    @Override public boolean onTouchEvent(final MotionEvent event) {
    	boolean bRes = true;

    	// Returning false until the renderer is ready means no further events of that gesture
    	// arrive.
    	if (mRenderer.readyForInput == false)
    		return false;
    		
    	// Codes sent to nativeMotion: 0 down, 1 up, 2 move, -1 no event for that pointer.
    	int iAction = -1;
    	int iX = -1;
		int iY = -1;
		int iX2 = -1;
		int iY2 = -1;
		int iAction2 = -1;

    	final int iPId = event.getActionIndex();
    	final int pointerId = event.getPointerId(iPId);

    	final int actionCode = event.getActionMasked();

    	switch (actionCode & MotionEvent.ACTION_MASK) {
    	case MotionEvent.ACTION_DOWN:
    		// the first pointer went down. - Handle the CODE_DOWN code.
    		iAction = 0; iX = (int)event.getX(); iY = (int)event.getY();
    		break;
    	case MotionEvent.ACTION_UP:
    		iAction = 1; iX = (int)event.getX(); iY = (int)event.getY();

    		// A second pointer is still tracked, so its up is reported at this event's position,
    		// and slot one is reported as a move to the second pointer's last position.
    		if (iKeepX2 > 0)
    		{
    			// trigger a pointerup on Pointer2 when pointer1 goes up
    			iAction2 = 1; 
    			iX2 = iX;
    			iY2 = iY;
    			
    			//keep values for pointer1 for next time
    			iX = iKeepX2;
    			iY = iKeepY2; 
    			iKeepX2 = -1;
    			iKeepY2 = -1;
    			iAction = 2;
    		}
    		else
    		{
    			// Handle the CODE_UP code.    		
    			iKeepX = -1;
    			iKeepY = -1;
    		}
    		break;
    	case MotionEvent.ACTION_MOVE:
			// multi-touch, consider pointer 0 and pointer 1 by position in the event
			int touchCounter = event.getPointerCount();
			for (int t = 0; t < touchCounter; t++) {
				if (t==0)
				{
					iAction = 2; 
					iX = (int)event.getX(t);
					iY = (int)event.getY(t);

					// A pending up for the second pointer is sent once, on this move.
					if (iKeepX2 > 0)
					{
						// trigger the pointer up here if the second pointer was up before.
						iAction2 = 1; 
						iX2 = iKeepX2;
						iY2 = iKeepY2;

						iKeepX2 = -1;
						iKeepY2 = -1;
					}

					// keep values for pointer1 for next time
					iKeepX = iX;
					iKeepY = iY; 	
				}
				else if (t==1)
				{
					iAction2 = 2; 
					iX2 = (int)event.getX(t);
					iY2 = (int)event.getY(t);

					// keep values for pointer2 for next time
					iKeepX2 = iX2;
					iKeepY2 = iY2; 		
				}
			}
    		bRes = true;
    		break;
    	case MotionEvent.ACTION_POINTER_DOWN:
    		// another pointer went down
    		iX = iKeepX;
    		iY = iKeepY;
    		iAction = 2;

    		// multi-touch, consider pointer 1 only if pointer id == 1
    		if (pointerId == 1)
    		{
    			iAction2 = 0; 
    			iX2 = (int)event.getX(event.getPointerId(getIndex(event)));
    			iY2 = (int)event.getY(event.getPointerId(getIndex(event)));
    		}
    		
    		// keep values for pointer2 for next time
			iKeepX2 = iX2;
			iKeepY2 = iY2; 
    		break;
    		
    	case MotionEvent.ACTION_POINTER_UP:
    		int iIdx = getIndex(event);
    		int iPId2 = event.getPointerId(iIdx);
            int iGetX = -1;
    		// Handle the CODE_UP code for replacing the first finger
    		if (iIdx == iPId2)
        		iGetX = (int)event.getX(iPId2);
       		
    		// The leaving pointer counts as the first one when its x equals the kept first x, and
    		// the second then takes its place. Either way, one pointer stays tracked.
    		if (iKeepX == iGetX)
    		{
	    		// pointer1 went up: pointer2 takes its place
	    		iAction = 2;
	    		iX = iKeepX2;
	    		iY = iKeepY2; 
	    		
	    		iAction2 = -1;
	    		iX2 = -1;
	    		iY2 = -1;
    		}
    		else
    		{
    			iAction2 = -1;
	    		iX2 = -1;
	    		iY2 = -1;
	    		
	    		iAction = 2;
	    		iX = iKeepX;
	    		iY = iKeepY; 
    		}
			
			iKeepX = iX;
			iKeepY = iY; 
			iKeepX2 = -1;
			iKeepY2 = -1;
    		break;
    	}	
    	
    	// Every event is forwarded; actions not handled above send all -1.
    	nativeMotion(iAction, iX, iY, iAction2, iX2, iY2);
   
        return bRes;
    }	

    // Forwards the touch state to the native engine
    private static native void nativeMotion(int iAction, int iX, int iY, int iAction2, int iX2, int iY2);

}
