/*
 * Bridges a GLSurfaceView to the native CAD engine in AutoQ3Dlib, where most public methods are
 * synchronized wrappers around static native calls, so calls from the UI thread and the GL
 * thread's drawing never run native code at the same time. On the GL thread, onSurfaceCreated sets
 * fixed-function OpenGL ES state, calls native_Init and uploads textures, and onDrawFrame then
 * draws through native_onDrawFrame. Several native calls are given this renderer, and the Java
 * side reads the public status strings such as SOpt after they return. Results reach the UI as
 * numbered messages sent to the handler, and texture file names collected in Textures become GL
 * texture names handed to native_InitTextures.
 */
package pkg.AutoQ3D;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class CADRenderer implements GLSurfaceView.Renderer {
	
	// Handler to synchronize between Renderer and GUI Thread 
	Handler handler=null;
	
	// Text to display status info (coordinates, selection...)
	public String SCoord="X0.0,Y0.0,Z0.0";  
	public String SHist=""; 
	public String SCmd="Command:";
	public String SOpt="";
	/**
	 * Parsed by AddTextures and InsertTextures as a '/'-separated list of texture file names whose
	 * first character is dropped.
	 */
	public String SGText="";
	
	// filename path + textures 
	String strFilenamePATH="/mnt/sdcard"; // Default
	/**
	 * Index of the next free slot in the texture-name array; each AddTexture call writes to this
	 * slot and then increments it.
	 */
	private int numtextures=0;
	/**
	 * Texture file names relative to strFilenamePATH; onSurfaceCreated waits until this list is
	 * non-null.
	 */
	ArrayList<String> Textures=null; //Default
	/**
	 * Set by AddTextures and InsertTextures and cleared by LoadAllTextures, so the next frame
	 * reloads every texture on the GL thread.
	 */
	boolean bLoadTextures=false;
	
	private Context l_context;
	
	/**
	 * Loads the font and camera assets into native code; an IOException is printed and
	 * construction still finishes, even if only one asset was loaded.
	 */
	public CADRenderer(Context econtext)
		{
		l_context=econtext;
		
		AssetManager man=l_context.getAssets();
  		try {
  				
		    	// openFd returns a descriptor for the whole APK, so native code also needs the
		    	// start offset to find where the asset begins.
		    	AssetFileDescriptor asfd = man.openFd("stdtext.mp3");
		    	native_LoadFont(asfd.getFileDescriptor(),asfd.getStartOffset());
		    	asfd.close();
		    	
		    	asfd = man.openFd("camera.mp3");
		    	native_LoadCamera(asfd.getFileDescriptor(),asfd.getStartOffset());
		    	asfd.close();
  			} 
  		catch (IOException e) {e.printStackTrace(); }					
		}
	
	static {System.loadLibrary("AutoQ3Dlib"); }
	/**
	 * Every ext_ wrapper locks this renderer, which also guards onDrawFrame and onSurfaceCreated,
	 * so these calls cannot overlap a frame being drawn.
	 */
	public synchronized void      ext_native_setColortoSelection(int ecolor){native_setColortoSelection(ecolor);}
	public synchronized int       ext_native_DeleteTextures(){return native_DeleteTextures();}
	public synchronized int       ext_native_setProperties(int[] intprop, float[] flprop, double[] dbprop,String etxt) { return native_setProperties(this,intprop,flprop,dbprop,etxt);}			    
	public synchronized int       ext_native_getProperties(int[] intprop, float[] flprop, double[] dbprop) { return native_getProperties(this,intprop,flprop,dbprop);}
	public synchronized void      ext_native_SetCurrentColor(int ecolor){native_SetCurrentColor(ecolor);}
	public synchronized void      ext_native_NewFile() {native_NewFile();}
	public synchronized void      ext_native_ZoomAll() {native_ZoomAll();}	
	public synchronized int       ext_native_Save3dq(String efilename,String Tex,int etsize){return native_Save3dq(this,efilename,Tex, etsize);}
	public synchronized int       ext_native_Savestl(String efilename){return native_Savestl(this,efilename);}
	public synchronized int       ext_native_Saveobj(String efilename){return native_Saveobj(this,efilename);}
	/**
	 * Passes the descriptor, start offset and length of two bundled assets plus the target name to
	 * native code; it returns the native result, or -1 when either asset cannot be opened.
	 */
	public synchronized int       ext_native_Savedxf(String efilename){	
  		AssetFileDescriptor asfdmin,asfdfin;
  		AssetManager man=l_context.getAssets();
  		int i=-1;
		try 
			{
			asfdmin = man.openFd("testmin.mp3");  			
			asfdfin = man.openFd("testfin.mp3"); 
  		    i= native_Savedxf(asfdmin.getFileDescriptor(),asfdmin.getStartOffset(),asfdmin.getLength(),asfdfin.getFileDescriptor(),asfdfin.getStartOffset(),asfdfin.getLength(),efilename);  			
  		    asfdmin.close();
  		    asfdfin.close();
			}
		catch (IOException e) {i=-1; }
		return i;
		}
	public synchronized int       ext_native_Insert3dq(String efilename,String efilenametex,int esize) {return native_Insert3dq(efilename,efilenametex, esize);}
	public synchronized int       ext_native_Load3dq(String efilename){return native_Load3dq(efilename);}
    public synchronized int       ext_native_Loadstl(String efilename,int einsert){return native_Loadstl(efilename,einsert);}
    public synchronized int       ext_native_Loadobj(String efilename,String edir){return native_Loadobj(efilename,edir);}
    public synchronized int       ext_native_Loaddxf(String efilename,int einsert){return native_Loaddxf(efilename,einsert);}
    public synchronized void      ext_native_SetLoading (int evalue){native_SetLoading(evalue);}  
    public synchronized float     ext_native_GetValuef (int etype){return native_GetValuef(etype);}
	public synchronized void      ext_native_SetValuef(float eValue,int etype) {native_SetValuef(eValue, etype);}
    public synchronized int       ext_native_GetValue (int etype){return native_GetValue(etype);}
    public synchronized void      ext_native_GetSGText() {native_GetSGText(this);}
	public synchronized void      ext_native_SetValue(int eValue,int etype) {
		native_SetValue(eValue, etype); 
		// Message 5 tells the UI thread that a value changed; handler must already be set.
		handler.sendEmptyMessage(5);
		}
	
    /**
     * Needed before the surface is created and before any wrapper that sends messages.
     */
    public synchronized void      SetHandler(Handler ehandler) {this.handler=ehandler;}    
    public synchronized void      ext_native_processcmd(String estr,int emode)  
     		{  		
          		// Mode 1 sends a numeric value, mode 2 sends text, and any other mode sends a
          		// plain command.
          		switch (emode)
                		{
                		case 1: native_processcmdvalue(this,estr);break;
                		case 2: native_processcmdtext(this,estr);break;
                		default: native_processcmd(this,estr);break;
                		}
 		
        		// A "TEXT_INPUT:" prefix asks for text entry: it is stripped, so
        		// "TEXT_INPUT:Height" leaves "Height" in SOpt, and message 6 is sent; otherwise
        		// message 2 updates the UI.
        		if (this.SOpt.startsWith("TEXT_INPUT:"))
             		{
              		this.SOpt=this.SOpt.substring(this.SOpt.indexOf(":")+1);    
              		handler.sendEmptyMessage(6);
             		}    	    
        		else {handler.sendEmptyMessage(2);}
    		}
	public synchronized void      ext_native_Destroy() {native_Destroy();}
    /**
     * Forwards an action code, pointer bitmask and cursor positions to native code; a text-input
     * request in SOpt takes priority over the native result.
     */
    public synchronized int       ext_onTouchEvent(int eact,int eflag,float[] eCur) 
            {
            int num=native_onTouchEvent(this,eact,eflag,eCur);
            
            if (this.SOpt.startsWith("TEXT_INPUT:"))
                {
                 this.SOpt=this.SOpt.substring(this.SOpt.indexOf(":")+1);    
                 handler.sendEmptyMessage(6);
                }
            else if (num>0) handler.sendEmptyMessage(num);
            // Callers always get 0, whatever native code returned.
            return 0;
            }
            
	/**
	 * When a texture reload was requested, every texture is uploaded first, and native_onDrawFrame
	 * then runs once more before the regular draw below.
	 */
	public synchronized void      onDrawFrame(GL10 gl) 
			{
		    if (bLoadTextures==true) 
		    	{
		        LoadAllTextures(gl);
		    	native_onDrawFrame();
		    	}
		    native_onDrawFrame(); 			
			}
	public synchronized void      ProcessViewMenu(int option1,int option2) {native_ProcessViewMenu(option1,option2);}
	public synchronized void      setViewMode(boolean eval){native_setViewMode(eval);}
	public synchronized boolean   getViewMode() {return native_getViewMode();}
	public synchronized void      onSurfaceChanged(GL10 gl, int width, int height) {native_onSurfaceChanged(width,height);}
	/**
	 * Runs on the GL thread when the context is created or recreated, so all GL names are gone and
	 * numtextures starts again at 0.
	 */
	public synchronized void      onSurfaceCreated(GL10 gl, EGLConfig config) {	
	    this.numtextures=0;
		//--------------------------------------------------------------------------
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		//--------------------------------------------------------------------------
		gl.glClearColor(0f,0f,0f,0f); //--black Background
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glFrontFace(GL10.GL_CCW);
		//---------------------------------------------------------------------------
		native_Init(this);
		// Message 2 refreshes the status text and then message 1 is sent; both are delivered on
		// the handler's thread, not on this one.
		handler.sendEmptyMessage(2);
		handler.sendEmptyMessage(1);
		//---------------------------------------------------------------------------
		gl.glPolygonOffset(-1f,0);
		//---------------------------------------------------------------------------
		gl.glCullFace(GL10.GL_BACK);
		// Back faces are chosen for culling, but culling stays off until GL_CULL_FACE is enabled.
		gl.glDisable(GL10.GL_CULL_FACE);
		//---------------------------------------------------------------------------
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// LEQUAL lets a second pass drawn at the same depth pass the depth test.
		gl.glDepthFunc(GL10.GL_LEQUAL);
		//---------------------------------------------------------------------------
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//---------------------------------------------------------------------------
	    gl.glPointSize(6f);
	    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		//---------------------------------------------------------------------------
		float jLightAmbient [] ={ 0.0f, 0.0f,0.0f,0.0f     };
	    float jMatTLightAmbient [] ={ 0.2f, 0.2f,0.2f,0.0f};
	    float jMatBLightAmbient [] ={ 0.1f, 0.1f,0.1f,0.0f};
	    float jMatFLightAmbient [] ={ 0.5f, 0.5f,0.5f,0.0f};
	    
	    // GL reads these arrays from native memory, so each uses a direct buffer in native byte
	    // order: 4 floats at 4 bytes each is 16 bytes, and position(0) makes GL read from the
	    // first float.
	    ByteBuffer vbb1 = ByteBuffer.allocateDirect(jLightAmbient.length * 4);
	    vbb1.order(ByteOrder.nativeOrder());
	    FloatBuffer LightAmbient = vbb1.asFloatBuffer();
	    LightAmbient.put (jLightAmbient);
	    LightAmbient.position (0);

	    ByteBuffer vbb2 = ByteBuffer.allocateDirect(jMatTLightAmbient.length * 4);
	    vbb2.order(ByteOrder.nativeOrder());
	    FloatBuffer MatTLightAmbient = vbb2.asFloatBuffer();
	    MatTLightAmbient.put (jMatTLightAmbient);
	    MatTLightAmbient.position (0);
		    
	    ByteBuffer vbb3 = ByteBuffer.allocateDirect(jMatBLightAmbient.length * 4);
	    vbb3.order(ByteOrder.nativeOrder());
	    FloatBuffer MatBLightAmbient = vbb3.asFloatBuffer();
	    MatBLightAmbient.put (jMatBLightAmbient);
	    MatBLightAmbient.position (0);

	    ByteBuffer vbb4 = ByteBuffer.allocateDirect(jMatFLightAmbient.length * 4);
	    vbb4.order(ByteOrder.nativeOrder());
	    FloatBuffer MatFLightAmbient = vbb4.asFloatBuffer();
	    MatFLightAmbient.put (jMatFLightAmbient);
	    MatFLightAmbient.position (0);
		    
		// Light 0 adds no ambient light, the global ambient is 0.2 grey, and tracked materials get
		// 0.1 grey ambient and diffuse.
		gl.glLightfv (GL10.GL_LIGHT0, GL10.GL_AMBIENT, LightAmbient);
		gl.glLightModelfv (GL10.GL_LIGHT_MODEL_AMBIENT, MatTLightAmbient);
		gl.glLightModelx(GL10.GL_LIGHT_MODEL_TWO_SIDE,GL10.GL_FALSE);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT_AND_DIFFUSE, MatBLightAmbient);
		
		gl.glEnable(GL10.GL_LIGHT0);
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_COLOR_MATERIAL);
		gl.glDisable(GL10.GL_POLYGON_OFFSET_FILL);
		//---------------------------------------------------------------------------	    
		gl.glEnable(GL10.GL_TEXTURE_2D);
        while (Textures==null);        
	    LoadAllTextures(gl);
	
	}  
	/**
	 * Creates a GL texture from a raw resource in slot numtextures of textures, using nearest
	 * filtering and MODULATE so vertex colour tints the texels.
	 */
	public void AddTexture(GL10 gl,int idfilename,int[] textures)
		{	
	    // textures must have room at index numtextures, or glGenTextures fails.
	    gl.glGenTextures(1,textures,this.numtextures);
	    
	    gl.glBindTexture(GL10.GL_TEXTURE_2D,textures[this.numtextures]);
	    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
	    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
	    
	     // The stream is closed in finally even if decoding throws, and an IOException from close
	     // is ignored.
	     InputStream is = l_context.getResources().openRawResource(idfilename);    		 
	     Bitmap bitmap;
	     try 
	     	{
	    	 bitmap = BitmapFactory.decodeStream(is);
	     	}
	     finally 
	     	{
	         try 
		        {
		    	is.close();
		        }
	         catch(IOException e) {}
	     	 }
	    
	     GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	     // After texImage2D the pixels belong to GL, so the bitmap's memory can be freed right
	     // away.
	     bitmap.recycle();
	     this.numtextures++;
	}
	/**
	 * Creates a linearly filtered GL texture from an image file given by full path, in slot
	 * numtextures, then advances numtextures.
	 */
	public void AddTexture(GL10 gl,String filename,int[] textures)
		{
		gl.glGenTextures(1,textures,numtextures);
		gl.glBindTexture(GL10.GL_TEXTURE_2D,textures[numtextures]);
		   
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		//Loading the image
		 
        Matrix matrix = new Matrix();
        // Mirrors Y so the first row of the image ends up at texture coordinate t=0.
        matrix.preScale(1.0f, -1.0f);
        
        //Filename is the whole path			 
		Bitmap bitmap  =BitmapFactory.decodeFile(filename);
		// remake bitmap to flip the Y image, cause its reversed
		if(bitmap!=null) bitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
		// A missing or undecodable file still takes up its slot, as a 32x32 green texture.
		if (bitmap==null) { 
			bitmap = Bitmap.createBitmap(32,32, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.GREEN);
			}
		// Each side is rounded down to a power of two, e.g. 300x200: log2 300 = 8.23 gives 256 and
		// log2 200 = 7.64 gives 128, so the image is scaled to 256x128, while 32x32 is left as is.
		int newwid=(int) Math.pow(2,Math.floor(Math.log(bitmap.getWidth())/Math.log(2)));
		int newhei=(int) Math.pow(2,Math.floor(Math.log(bitmap.getHeight())/Math.log(2)));
		if ((newwid != bitmap.getWidth()) || (newhei != bitmap.getHeight()))
			{bitmap = Bitmap.createScaledBitmap(bitmap, newwid,newhei, true);}
		//from this point on the image is already flipped and can be used
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D,0,bitmap,0);
		bitmap.recycle();
		
		numtextures++;
		}
	/**
	 * Drops the first character of SGText, splits the rest on '/', appends each name to Textures
	 * and flags a reload, e.g. "/a.png/b.png" appends a.png and b.png; an empty SGText does
	 * nothing.
	 */
	public void AddTextures() 
		{
		if (this.SGText.equals("")) return;    		
		this.SGText=this.SGText.substring(1);
		String[] lstr = this.SGText.split("/");
		for (String istr:lstr) {if (!Textures.contains(istr)) Textures.add(istr); 
			                    else Textures.add(istr); 
		}		 
		this.bLoadTextures=true;	
		}
	/**
	 * Takes every other entry of the split list, starting with the first, and appends only names
	 * not already present, e.g. "/a.png/x/b.png/y" adds a.png and b.png; with an empty list it
	 * falls back to AddTextures, which keeps every entry.
	 */
	public void InsertTextures() 
    	{
    	if (this.SGText.equals("")) return;    		
    	if (this.SGText.equals("/")) return; 
     	
    	if( Textures.isEmpty()) {this.AddTextures();return;}
    		
    	this.SGText=this.SGText.substring(1);
    	int cont=1;
        String[] lstr = this.SGText.split("/");
     	for (String istr:lstr) 
     				{
     				if (cont>0)
     					{if (!Textures.contains(istr)) Textures.add(istr);cont=0;}
     					else cont=1;
     				}		 
     	this.bLoadTextures=true;	
    	}	
	/**
	 * Rebuilds all GL textures on the GL thread: the pattern goes in slot 0, slot 1 holds 0, and
	 * each file follows in list order.
	 */
	public void LoadAllTextures(GL10 gl) 
		{
		//Texture configuration         
	    this.numtextures=0;  //textura Reseteada
	    this.bLoadTextures=false;
	    // Native code drops its texture references before the new names are generated.
	    this.ext_native_DeleteTextures();

	    // Slot 0 holds the pattern and slot 1 holds texture name 0. File textures start at slot 2,
	    // so 200 slots hold 198 files, and a longer list gets a slot for each file.
	    int[] textures = new int[Math.max(200,this.Textures.size()+2)];
	    this.AddTexture(gl,R.drawable.pat,textures);	     //Initial texture
        textures[1]=0;
        // Skips slot 1, which stays 0, so the first file texture lands in slot 2.
        this.numtextures++;
        for (int i=0;i<this.Textures.size();i++) 
        	{this.bLoadTextures=false; AddTexture(gl,this.strFilenamePATH+File.separator+this.Textures.get(i),textures);}
        // For example, three files fill slots 0 to 4, leaving numtextures at 5 and then 4 after
        // this step.
        this.numtextures--;
	    // Hands the whole array to native code, including the unused slots at its end.
	    this.native_InitTextures(textures);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);	     
		}

	
	/**
	 * Static entry points into AutoQ3Dlib; those that need the renderer take it as an explicit
	 * self argument.
	 */
	public static native int            native_DeleteTextures();	
	public static native void           native_InitTextures(final int[]  txt);
	public static native void           native_SetCurrentColor(int ecolor);
	public static native void           native_setViewMode(boolean value);
	public static native void           native_SetLoading (int evalue);
	public static native boolean        native_getViewMode ();
	public static native int            native_setProperties(CADRenderer self,int[] intprop, float[] flprop, double[] dbprop,String etxt);
    public static native int            native_getProperties(CADRenderer self,int[] intprop, float[] flprop, double[] dbprop);
    public static native void           native_NewFile();
	public static native void           native_ZoomAll();		
	public static native int            native_Save3dq(CADRenderer self,String filename,String filenametxt,int size);
	public static native int    	      native_Savestl(CADRenderer self,String filename);
	public static native int            native_Saveobj(CADRenderer self,String filename);
	public static native int            native_Savedxf(FileDescriptor minFD,long minoffset,long minlength,FileDescriptor finFD,long finoffset,long finlength,String filename);
	
	public static native int            native_Insert3dq(String filename,String filenametxt, int size);	
	public static native int            native_Load3dq(String filename);
	public static native int            native_Loadstl(String filename,int einsert);
	public static native int            native_Loadobj(String filename,String edir);
	public static native int            native_Loaddxf(String filename,int einsert);
    public static native float          native_GetValuef(int type);
    public static native void           native_SetValuef(float eValue,int type);
	public static native int            native_GetValue(int type);
	public static native void  		    native_SetValue(int eValue,int type);  
	public static native int            native_GetSGText(CADRenderer self);
    public static native void           native_processcmdvalue(CADRenderer self,String estr);
	public static native void           native_processcmd(CADRenderer self,String estr);
	public static native void           native_processcmdtext(CADRenderer self,String estr);
	public static native void           native_Destroy();
	public static native int            native_onTouchEvent(CADRenderer self,int eact,int eflag,float[] eCur);  
	public static native int            native_onDrawFrame();// metodo para dibujar
	public static native int            native_onSurfaceChanged(int nwidth,int nheight);// redimensionar   
	public static native int            native_Init(CADRenderer self);	
	public static native void           native_ProcessViewMenu(int option1,int option2);
    public static native int 		    native_setColortoSelection(int ecolor);
	public static native int            native_LoadFont(FileDescriptor fd,long offset);
	public static native int            native_LoadCamera(FileDescriptor fd, long offset);
	}
