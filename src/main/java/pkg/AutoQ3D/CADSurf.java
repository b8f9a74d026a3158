/*
 * Hosts the CAD renderer in a GLSurfaceView that draws only on request, turns touch events into a
 * pointer bitmask plus two coordinate pairs for the renderer, and asks for a new frame after each
 * event.
 */
package pkg.AutoQ3D;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class CADSurf extends GLSurfaceView {
  
	public CADRenderer ARender=null;
	boolean ViewMode=false;
	float [] CursorPos =new float[4];
	
  @Override
protected Parcelable onSaveInstanceState() {return super.onSaveInstanceState(); }
      
  public CADSurf(Context context) {
      super(context);
      ARender = new CADRenderer(context);
      setRenderer(ARender);
      // RENDERMODE_WHEN_DIRTY can only be set after setRenderer, and from then on a frame is drawn
      // only after requestRender.
      setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
           }
  public CADSurf(Context context, AttributeSet attrs) {
      super(context,attrs);
      ARender = new CADRenderer(context);
      setRenderer(ARender);
      setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
           }
  @Override
  public boolean onTouchEvent(MotionEvent e) {   	   
      int  num;
      int  flag=0;
      int  act;
      SurfaceHolder h=this.getHolder();
    
      // Bit 0 marks pointer id 0 and bit 1 marks pointer id 1, with positions stored in CursorPos
      // as x0,y0,x1,y1; two fingers give flag 3, other ids are ignored, and a missing pointer
      // keeps its old coordinates.
      synchronized(h)
      		{
      	    act=e.getAction();
    		if (MotionEvent.ACTION_MOVE != (act & MotionEvent.ACTION_MASK)) flag=0;
      		for (int i=0;i< e.getPointerCount();i++)
              	{
                num = e.getPointerId(i);
                if (num==0) {flag|=1;CursorPos[0]=e.getX(i);CursorPos[1]=e.getY(i);}
                else if (num==1) {flag|=2;CursorPos[2]=e.getX(i);CursorPos[3]=e.getY(i);}
                }   
    	    ARender.ext_onTouchEvent(act,flag,CursorPos);
    	    this.requestRender();   	            
              return true;
      		}
      }
  }
