/*
 * Hosts a Cocos2d-x OpenGL surface inside an ordinary Android ViewGroup and connects it to the
 * MJSdk message channel, a Bluetooth measuring device and an image-note screen. Construction
 * builds a ResizeLayout that holds the GL surface and a widget overlay, then registers listeners
 * with MJSdk and MeasureDevice; setActivity() must follow before any Bluetooth check, because
 * those checks use the stored activity. SDK commands arrive as JSON strings in two message
 * listeners, which start activities, begin measurement or report connection status. Device
 * callbacks are serialized with Gson and queued onto the GL thread for MJSdk.Execute, and two EGL
 * config choosers pick a surface format for the renderer.
 */
package cn.jalreza.lib;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalreza.bluetooth.MeasureDevice;
import com.jalreza.imagenote.JMMImgNoteActivity;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditBoxHelper;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.ResizeLayout;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cocos2dxHelper receives this view through setJMMView in setActivity, so the helper's GL-thread
 * work and dialog requests are routed here rather than to a Cocos2dxActivity.
 */
public class JMMView extends ViewGroup implements Cocos2dxHelper.Cocos2dxHelperListener{
	private static final String TAG = "JNI_LOG";
	/**
	 * Request code used when launching the image-note activity, for both creating and opening a
	 * note.
	 */
	public static final int ENTRY_IMGNOTE = 10;
	public static final int REQ_BLUETOOTH_ENABLE = 20;
	public static final int REQ_BLUETOOTH_PERMISION = 30;
	/**
	 * The codes ending in 1 mark enable or permission requests raised by a "bluetooth_start"
	 * command, while 20 and 30 mark the check made in setActivity, so the result handler can tell
	 * which request is answering.
	 */
	public static final int REQ_BLUETOOTH_ENABLE_TO_START_BLUETOOTH = 21;
	public static final int REQ_BLUETOOTH_PERMISION_TO_START_BLUETOOTH = 31;

	/**
	 * Overwritten in onInit, so it refers to the most recently constructed instance.
	 */
	private static JMMView sContext;
	private Cocos2dxGLSurfaceView mGLSurfaceView = null;
	/**
	 * Read as red, green, blue, alpha, depth and stencil sizes by onCreateView and
	 * Cocos2dxEGLConfigChooser.
	 */
	private int[] mGLContextAttrs = null;
	private JMMViewBaseActivity mActivity;
	
	private Cocos2dxHandler mHandler = null;
	private Cocos2dxEditBoxHelper mEditBoxHelper = null;
	/**
	 * Set by onResume and onWindowFocusChanged; GL and helper resume only happen while this is
	 * true.
	 */
	private boolean hasFocus = false;
	protected ResizeLayout mFrameLayout = null;
	private BluetoothMsgListener mBluetoothMsgListener; // 接收SDK消息的监听器
	private ImgnoteMsgListener mImgnoteMsgListener; // 接收SDK消息的监听器
	private SurveyBluetoothStateListener mBluetoothStateListener; // 接收蓝牙状态变化的监听器
	/**
	 * Raised by onResume so the GL surface is resumed on the next focused calls, and lowered once
	 * mRefreshCnt passes 2.
	 */
	private boolean bResume = false;
	/**
	 * Counts every focused resumeIfHasFocus call and is never reset.
	 */
	private int mRefreshCnt = 0;

	public JMMView(Context context) {
		super(context);
		onInit();
	}

	public JMMView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInit();
	}
	
	public Cocos2dxGLSurfaceView getGLSurfaceView(){
		return mGLSurfaceView;
	}
	
	/**
	 * Must run before any Bluetooth command, since EnableBluetoothServer and checkBLPermission
	 * dereference mActivity; it also immediately runs the Bluetooth enable and permission check
	 * with the non-start request codes.
	 */
	public void setActivity(JMMViewBaseActivity activity){
		mActivity = activity;
		mEditBoxHelper.setActivity(mActivity);
        Cocos2dxHelper.init(mActivity.getBaseContext());
        Cocos2dxHelper.setJMMView(this);
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard appears.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        checkBLPermission(false);
	}
	
	/**
	 * Asks the GL surface for one more frame; with the continuous render mode set in init this
	 * only adds an extra request.
	 */
	public void refresh(){
		mGLSurfaceView.requestRender();
	}

	/**
	 * Order matters: init() must create mFrameLayout and mGLSurfaceView before the edit box helper
	 * is built on the layout and before requestRender, or both would receive null.
	 */
	private void onInit() {
		Log.d(TAG, "JMMView onInit()");
		sContext = this;
		mGLContextAttrs = Cocos2dxActivity.getGLContextAttrs();
		this.init();
		
		if(mEditBoxHelper == null){
			mEditBoxHelper = new Cocos2dxEditBoxHelper(mFrameLayout, this);
		}
		
		mGLSurfaceView.requestRender();

		// Both listeners are registered here and removed in onDetachedFromWindow, so they live as
		// long as the view stays attached.
		mBluetoothMsgListener = new BluetoothMsgListener();
		mImgnoteMsgListener = new ImgnoteMsgListener();
		MJSdk.getInstance().regMessageListener(mBluetoothMsgListener);
		MJSdk.getInstance().regMessageListener(mImgnoteMsgListener);

		mBluetoothStateListener = new SurveyBluetoothStateListener();
		MeasureDevice.getInstance().setBluetoothListener(mBluetoothStateListener);

	}

	/**
	 * Forcing hasFocus true lets the resume happen now, even if no focus event follows.
	 */
	public void onResume(){
		Log.d(TAG, "JMMView onResume()");
		this.hasFocus = true;
		this.bResume = true;
		resumeIfHasFocus();
	}
	
	@Override
	protected void onDetachedFromWindow () {
		// Undoes the registrations made in onInit so MJSdk and MeasureDevice stop calling into a
		// detached view.
		super.onDetachedFromWindow();
		
        MJSdk.getInstance().unregMessageListener(mBluetoothMsgListener);
		MJSdk.getInstance().unregMessageListener(mImgnoteMsgListener);
		MeasureDevice.getInstance().setBluetoothListener(null);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d(TAG, "JMMView onWindowFocusChanged() hasFocus=" + hasFocus);
		super.onWindowFocusChanged(hasFocus);
		this.hasFocus = hasFocus;
		resumeIfHasFocus();
	}

	/**
	 * Trace from a fresh view: onResume makes the count 1 and resumes the GL surface; the next two
	 * focus gains make it 2 and 3, and at 3 bResume drops. Once the count exceeds 2, a later
	 * onResume resumes the GL surface exactly once. Cocos2dxHelper.onResume runs on every focused
	 * call.
	 */
	private void resumeIfHasFocus(){
		if(this.hasFocus){
			mRefreshCnt++;
			Cocos2dxHelper.onResume();
			if (bResume){
				mGLSurfaceView.onResume();
				if (mRefreshCnt > 2){
					bResume = false;
				}
			}
		}
	}

	/**
	 * Pauses without touching bResume or hasFocus; the matching resume comes from onResume or a
	 * focus gain.
	 */
	public void onPause(){
		Log.d(TAG, "JMMView onPause()");
		Cocos2dxHelper.onPause();
		mGLSurfaceView.onPause();
	}
	
	@Override  
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        if ( mFrameLayout != null ) {  
        	mFrameLayout.layout(0, 0, right - left, bottom - top);  
        }  
        if ( mGLSurfaceView != null ) {  
        	mGLSurfaceView.layout(0, 0, right - left, bottom - top);  
        }  
	}
	
	@Override  
	public void runOnGLThread(Runnable r) {
		mGLSurfaceView.queueEvent(r);
	}
	
	/**
	 * Builds the hierarchy JMMView -> ResizeLayout -> GL surface plus the overlay from
	 * testControl, which is added after the GL surface and so is drawn above it.
	 */
	private void init() {
		ViewGroup.LayoutParams framelayout_params =
		new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.MATCH_PARENT);
	
		this.mFrameLayout = new ResizeLayout(getContext());
		this.mFrameLayout.setLayoutParams(framelayout_params);

		this.mGLSurfaceView = this.onCreateView();

		mFrameLayout.addView(this.mGLSurfaceView);
		mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
		// Renders frames continuously, not only on requestRender.
		mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		
		addView(mFrameLayout);
		
		testControl();
	}
	
	  /**
	   *  检测蓝牙是否开启，未开启时请求开启
	   * @return 蓝牙已开启时返回true
	   */
	  public boolean EnableBluetoothServer(boolean bStartBluetooth){
	        BluetoothManager bluetoothManager = (BluetoothManager)mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
	        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

	        if(mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()){
				/* if no, we need request enable bluetooth */
                Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                mActivity.startActivityForResult(enableBTIntent,
                		bStartBluetooth ? REQ_BLUETOOTH_ENABLE_TO_START_BLUETOOTH : REQ_BLUETOOTH_ENABLE);

				/* return when bluetooth  is disabled,
                 * while the request result will execute
                 * onActivityResult() function
                 * */
	            return false;
	        }
	        return true;
	    }

	  /**
	   * Returns true only when Bluetooth is on and, from API 23, all five permissions are granted.
	   * A missing permission requests all five at once (code 31 or 30) and returns false;
	   * Bluetooth being off also returns false, with only the enable request pending.
	   */
	  public boolean checkBLPermission(boolean bStartBluetooth){
        /* chek bluetooth status */
			boolean enabled = EnableBluetoothServer(bStartBluetooth);

        /* check sdk version and dynamic permission */
			if(Build.VERSION.SDK_INT < 23){
	            // Below API 23 permissions are granted at install, so the adapter state alone
	            // decides the result.
	            return enabled;
	        }else{
	            /* dynamic permission is required from version 23 */
				if(enabled){
	                /* dynamic permission*/
					int permissionCheckBluetooth = ContextCompat.checkSelfPermission(mActivity,Manifest.permission.BLUETOOTH);
	                int permissionCheckBluetoothAdmin = ContextCompat.checkSelfPermission(mActivity,Manifest.permission.BLUETOOTH_ADMIN);
	                int permissionCheckCoarseLocaltion = ContextCompat.checkSelfPermission(mActivity,Manifest.permission.ACCESS_COARSE_LOCATION);
	                int permissionCheckFineLocaltion = ContextCompat.checkSelfPermission(mActivity,Manifest.permission.ACCESS_FINE_LOCATION);
	                int permissionWriteExternal = ContextCompat.checkSelfPermission(mActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
	                if ( permissionCheckBluetooth != PackageManager.PERMISSION_GRANTED
	                     ||  permissionCheckBluetoothAdmin != PackageManager.PERMISSION_GRANTED
	                     ||  permissionCheckCoarseLocaltion != PackageManager.PERMISSION_GRANTED
	                     ||  permissionCheckFineLocaltion != PackageManager.PERMISSION_GRANTED
	                     ||  permissionWriteExternal != PackageManager.PERMISSION_GRANTED

					) {
                    /*requestPermissions*/
						ActivityCompat.requestPermissions(mActivity,
								new String[]{Manifest.permission.BLUETOOTH,
                                Manifest.permission.BLUETOOTH_ADMIN,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
								},
                            bStartBluetooth? JMMView.REQ_BLUETOOTH_PERMISION_TO_START_BLUETOOTH : JMMView.REQ_BLUETOOTH_PERMISION);
						return false;
					}else{
	                    /* have obtained permissions */
						return true;
					}

            /* Bluetooth is still off: the enable request is pending */
				}
	            return false;
			}
	  }

	/**
	 * Adds a RelativeLayout overlay filling the frame: one label, a second label below it and a
	 * button to its right. The ids 1 and 2 exist only so the BELOW and RIGHT_OF rules can refer to
	 * the first label.
	 */
	private void testControl( ) {
		RelativeLayout rl = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams framelayout_params =
		new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams lp;

		//create a TextView  
        TextView tv = new TextView(getContext());  
        tv.setId(1);  
        tv.setText("图片");  
        rl.addView(tv);  
      
        //create a TextView for layout bottom of tv  
        TextView tv_1 = new TextView(getContext());  
        tv_1.setText("文字");  
        tv_1.setId(2);  
        lp = new RelativeLayout.LayoutParams(  
                RelativeLayout.LayoutParams.WRAP_CONTENT,   
                RelativeLayout.LayoutParams.WRAP_CONTENT);  
        lp.addRule(RelativeLayout.BELOW, 1);  
        rl.addView(tv_1, lp);  
      
      
        //create a Button for layout at right of tv  
        Button btn = new Button(getContext());  
        btn.setText("Button");  
        //set params, indicate layout at right of tv  
        lp = new RelativeLayout.LayoutParams(  
                RelativeLayout.LayoutParams.WRAP_CONTENT,   
                RelativeLayout.LayoutParams.WRAP_CONTENT);  
        lp.addRule(RelativeLayout.RIGHT_OF, 1);  
        rl.addView(btn, lp);  
        
        mFrameLayout.addView(rl, framelayout_params);
	}

	/**
	 * Requests a translucent surface when the alpha size at index 3 is positive, so the window can
	 * show through the GL content; the chooser then receives the same size array.
	 */
	private Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(getContext());

		if( mGLContextAttrs[3] > 0) glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

		Cocos2dxEGLConfigChooser m_chooser = new Cocos2dxEGLConfigChooser(mGLContextAttrs);
		glSurfaceView.setEGLConfigChooser( m_chooser );
		return glSurfaceView;
	}
	
    public void resetSurfaceViewBackground(){
		mGLSurfaceView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Treats a build as an emulator when Build.PRODUCT is exactly "sdk" or contains "_sdk" or
     * "sdk_", as in "sdk_phone_x86"; a null product counts as a device.
     */
    private static final boolean isAndroidEmulator() {
        Log.d(TAG, "model=" + Build.MODEL);
        String product = Build.PRODUCT;
        Log.d(TAG, "product=" + product);
        boolean isEmulator = false;
        if (product != null) {
            isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
        }
        Log.d(TAG, "isEmulator=" + isEmulator);
        return isEmulator;
    }

    protected void onLoadNativeLibraries() {}

    @Override
    public void showDialog(String title, String message) {}
    
    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    public class Cocos2dxEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {
        
    	protected int[] configAttribs;
    	
    	public Cocos2dxEGLConfigChooser(int redSize, int greenSize, int blueSize,
                int alphaSize, int depthSize, int stencilSize) {
    		configAttribs = new int[] {redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize};
    	}
    	
    	public Cocos2dxEGLConfigChooser(int[] attribs) {
    		this.configAttribs = attribs;
    	}
    	
    	/**
    	 * Falls back to defaultValue when EGL cannot report the attribute, so ConfigValue records
    	 * 0 for any size it cannot read.
    	 */
    	private int findConfigAttrib(EGL10 egl, EGLDisplay display,
                EGLConfig config, int attribute, int defaultValue) {
        	int[] value = new int[1];
        	if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
        		return value[0];
        	}
        	return defaultValue;
    	}

    	@Override
    	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            
            int[] attributes = new int [] {
            	EGL10.EGL_RED_SIZE, configAttribs[0],
            	EGL10.EGL_GREEN_SIZE, configAttribs[1],
            	EGL10.EGL_BLUE_SIZE, configAttribs[2],
            	EGL10.EGL_ALPHA_SIZE, configAttribs[3],
            	EGL10.EGL_DEPTH_SIZE, configAttribs[4],
            	EGL10.EGL_STENCIL_SIZE, configAttribs[5],
            	EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            	EGL10.EGL_NONE
            };
            
        	EGLConfig[] configs = new EGLConfig[1];
            int[] result = new int[1];
            // The exact attempt fails both when the call errors and when it reports zero matches.
            if (!egl.eglChooseConfig(
                	display, attributes, configs, 1, result) || (result[0] <= 0)) {
            	
                attributes = new int [] {
                        	EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        	EGL10.EGL_NONE
                };
                
                // With a null array and size 0, EGL only reports the count of ES2-capable configs,
                // which sizes the arrays filled by the next call.
                if (!egl.eglChooseConfig(display, attributes, null, 0, result) || result[0] <= 0) {
                	return null;
                }
                
                int numConfigs = result[0];
                ConfigValue[] allConfig = new ConfigValue[numConfigs];
                configs = new EGLConfig[numConfigs];
                egl.eglChooseConfig(display, attributes, configs, numConfigs, result);
                
                for(int i = 0; i < numConfigs; i++) {
                	allConfig[i] = new ConfigValue(egl, display, configs[i]);
                }
                Arrays.sort(allConfig);

                ConfigValue bestConfig = new ConfigValue(configAttribs);

                // binary search for the closest config by packed value
                int bestIndex = 0;
                // Binary search over the sorted values for the last entry not above the target.
                // Example with values 10, 20, 30, 40 and target 25: mid 2 (30) sets right to 2,
                // mid 1 (20) sets left to 1, and the loop ends at left 1.
                int left = 0;
                int right = allConfig.length;
                while(left < right -1) {
                	bestIndex = (left + right) / 2;
                	int compare = bestConfig.compareTo(allConfig[bestIndex]);
                	if(compare < 0) {
                		right = bestIndex;
                	} else {
                		left = bestIndex;
                	}
                }

                // Steps one past the found entry unless it is the last, so the 25 example returns
                // 30, the next larger config.
                if(left != allConfig.length-1)
                	left++;
                bestIndex = left;
                
                Log.w("cocos2d", "Can't find EGLConfig match: " + bestConfig + ", instead of closest one:" + allConfig[bestIndex] );
                
                return allConfig[bestIndex].config;
            }         
            return configs[0];
        }
    	
    	/**
    	 * Wraps one config with its six sizes and a packed int used for sorting and for the
    	 * closest-match search.
    	 */
    	class ConfigValue implements Comparable<ConfigValue>{
    		
    		public EGLConfig config = null;
    		public int[] configAttribs = null;
    		public int value = 0;
  
    		public ConfigValue(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
    	    	this.config = eglConfig;
    	    	
    			configAttribs = new int[6];
    	    	configAttribs[0] = findConfigAttrib(egl, display,
    	                eglConfig, EGL10.EGL_RED_SIZE, 0);
    	    	configAttribs[1] = findConfigAttrib(egl, display,
    	                eglConfig, EGL10.EGL_GREEN_SIZE, 0);
    	    	configAttribs[2] = findConfigAttrib(egl, display,
    	                eglConfig, EGL10.EGL_BLUE_SIZE, 0);
    	    	configAttribs[3] = findConfigAttrib(egl, display,
    	                eglConfig, EGL10.EGL_ALPHA_SIZE, 0);
    	    	
    	    	configAttribs[4] = findConfigAttrib(egl, display,
    	                eglConfig, EGL10.EGL_DEPTH_SIZE, 0);
    	    	configAttribs[5] = findConfigAttrib(egl, display,
    	                eglConfig, EGL10.EGL_STENCIL_SIZE, 0);
    	    	
    	    	calcValue();
    		}

    		/**
    		 * Builds a search key from the requested sizes; config stays null because it only
    		 * takes part in comparisons.
    		 */
    		public ConfigValue(int[] configAttrs) {
    	    	configAttribs = configAttrs;
    	    	calcValue();
    		}

    		// packs the depth, stencil, alpha and color sizes into one comparable value
    		private void calcValue() {
    	    	if(configAttribs[4] > 0)
    	    		value += 0x20000000 + ((configAttribs[4]%64)<<6);
    	    	if(configAttribs[5] > 0)
    	    		value += 0x10000000 + (configAttribs[5]%64);
    	    	if(configAttribs[3] > 0)
    	    		value += 0x40000000 + ((configAttribs[3]%16)<<24);
    	    	if(configAttribs[1] > 0)
    	    		value += ((configAttribs[1]%16)<<20);
    	    	if(configAttribs[2] > 0)
    	    		value += ((configAttribs[2]%16)<<16);
    	    	if(configAttribs[0] > 0)
    	        	value += ((configAttribs[0]%16)<<12);
    		}

    		@Override
    		public int compareTo(ConfigValue another) {
    			// Orders only by the packed value, so two configs with equal values compare as
    			// equal.
    			return value < another.value ? -1 : (value > another.value ? 1 : 0);
    		}
    		
    		@Override
    		public String toString() {
    			// Concatenates the sizes without separators in alpha, blue, green, red order;
    			// 8-bit channels print as "8888".
    			return "{ color: " + configAttribs[3] + configAttribs[2] + configAttribs[1] + configAttribs[0] + 
    					"; depth: " + configAttribs[4] + "; stencil: " + configAttribs[5] + ";}";
    		}
    	}
    }

    /**
     * Handles "creat_photo_mark_btn" and "open_photo_mark_btn" by launching the same image-note
     * activity. The create_imgnote extra separates the two cases, and the params object is passed
     * on as a JSON string.
     */
    private class ImgnoteMsgListener implements MJSdk.MessageListener {

		@Override
		public void onSdkEvent(String cmdInfo) {
			try {
				JSONObject jsonObj = new JSONObject(cmdInfo);
                // optString yields an empty string for a missing "cmd", so unknown or absent
                // commands fall through without an exception.
                final String cmd = jsonObj.optString("cmd");
                if(cmd.equals("creat_photo_mark_btn")){
                    JSONObject paramsObj = jsonObj.optJSONObject("params");

					// Commands arriving before setActivity() or without params are dropped.
					if (mActivity != null && paramsObj != null) {
						Intent intent = new Intent(mActivity, JMMImgNoteActivity.class);
						intent.putExtra("create_imgnote", true);
						intent.putExtra("params", paramsObj.toString());
						mActivity.startActivityForResult(intent, ENTRY_IMGNOTE);
					}
                } else if (cmd.equals("open_photo_mark_btn")) {
					JSONObject paramsObj = jsonObj.optJSONObject("params");

					if (mActivity != null && paramsObj != null) {
						Intent intent = new Intent(mActivity, JMMImgNoteActivity.class);
						intent.putExtra("create_imgnote", false);
						intent.putExtra("params", paramsObj.toString());
						mActivity.startActivityForResult(intent, ENTRY_IMGNOTE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

    /**
     * Maps SDK Bluetooth commands to MeasureDevice: start measuring, read a measurement, or report
     * whether the device is connected.
     */
    private class BluetoothMsgListener implements MJSdk.MessageListener {

		@Override
		public void onSdkEvent(String cmdInfo) {
			try {
				JSONObject jsonObj = new JSONObject(cmdInfo);
                final String cmd = jsonObj.optString("cmd");
                if(cmd.equals("bluetooth_start")){
                	// On API levels 17 and below, "bluetooth_start" does nothing.
                	if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1){
						// When the check fails, an enable or permission request (code 21 or 31)
						// has just been raised and measurement is not started here.
						if (!checkBLPermission(true)) {
							return;
						}
                        MeasureDevice.getInstance().startMeasUtility();
                	} 
    			} else if (cmd.equals("bluetooth_read")) {
					MeasureDevice.getInstance().ReadMeasurment();
				} else if (cmd.equals("bluetooth_currStatus")) {
					// The status is built here and sent through the same state listener the device
					// uses, so the SDK receives it in the same JSON form as a device-reported
					// change.
					MeasureDevice.BluetoothState bs = MeasureDevice.getInstance().new BluetoothState();
					if (MeasureDevice.getInstance().isConnected()) {
						bs.errorCode = 0;
						bs.errorMessage = "测距仪连接成功";
					} else {
						bs.errorCode = 2;
						bs.errorMessage = "连接已断开";
					}
					if (mBluetoothStateListener != null) {
						mBluetoothStateListener.setStatus(bs);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

    /**
     * Receives MeasureDevice callbacks. It serializes each value or status with Gson and queues
     * MJSdk.Execute on the GL thread, because the callback thread is not the renderer's.
     */
    private class SurveyBluetoothStateListener implements MeasureDevice.BluetoothStateListener {
		@Override
		public void setMeasureVal(final int val) {
			MJSdk.BluetoothMeasVal bmv = MJSdk.getInstance().new BluetoothMeasVal();
			bmv.val = val;
			final String reqInfo = new Gson().toJson(bmv);
			Log.d("bluetooth", "set measure val:" + reqInfo);
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					MJSdk.getInstance().Execute(reqInfo);
				}
			});
		}

		@Override
		public void setStatus(MeasureDevice.BluetoothState bs) {
			MJSdk.BluetoothStatus s = MJSdk.getInstance().new BluetoothStatus();
			s.errorCode = bs.errorCode;
			s.errorMessage = bs.errorMessage;
			// The JSON is built before queuing, so the GL task keeps no reference to bs.
			final String reqInfo = new Gson().toJson(s);
			Log.d("bluetooth", "set status:" + reqInfo);
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					MJSdk.getInstance().Execute(reqInfo);
				}
			});
		}
    }

    /**
     * Tries three specs in turn: 4x multisampling, then 2x coverage sampling (which sets
     * mUsesCoverageAa), then RGB565 with depth 16 and no antialiasing. It throws
     * IllegalArgumentException if an EGL call fails or nothing matches.
     */
    public class MultisampleConfigChooser implements GLSurfaceView.EGLConfigChooser
    {
        private static final int EGL_COVERAGE_BUFFERS_NV = 0x30E0;
        private static final int EGL_COVERAGE_SAMPLES_NV = 0x30E1;

        // from GLSurfaceView
        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
        {
            // Get the number of minimally matching EGL configurations
        	int[] num_config = new int[1];
        	// findConfigAttrib writes into mValue, which is this same array, so num_config[0] is
        	// overwritten during the red-size scan; by then the count has already been read.
        	mValue = num_config;
            int[] configSpec =
            {
                EGL10.EGL_RED_SIZE, 5,
                EGL10.EGL_GREEN_SIZE, 6,
                EGL10.EGL_BLUE_SIZE, 5,
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
                EGL10.EGL_BUFFER_SIZE, 16,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SAMPLE_BUFFERS, 1, /* <-- We will create a multisampled buffer */
                EGL10.EGL_SAMPLES, 4, /* <-- 4x multisamples */
                EGL10.EGL_NONE
            };

            // A null config array with size 0 asks EGL only for the number of matches.
            if(!egl.eglChooseConfig(display, configSpec, null, 0, num_config)) {
                throw new IllegalArgumentException("eglChooseConfig failed");
            }

            // If failed, retry with coverage antialiasing instead of multisampling
            int numConfigs = num_config[0];
            if (numConfigs <= 0)
            {
               configSpec = new int[]
               {
                   EGL10.EGL_RED_SIZE, 5,
                   EGL10.EGL_GREEN_SIZE, 6,
                   EGL10.EGL_BLUE_SIZE, 5,
                   EGL10.EGL_DEPTH_SIZE, 16,
                   EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                   EGL_COVERAGE_BUFFERS_NV, 1, /* <-- We want buffer(s) to use for coverage samples */
                   EGL_COVERAGE_SAMPLES_NV, 2, /* <-- 2x coverage samples */
                   EGL10.EGL_NONE
               };

               if(!egl.eglChooseConfig(display, configSpec, null, 0, num_config)) {
                   throw new IllegalArgumentException("2nd eglChooseConfig failed");
               }
               numConfigs = num_config[0];

               // A successful coverage spec keeps configSpec as set, so the final fetch below uses
               // the coverage attributes.
               if (numConfigs > 0) {
            	   mUsesCoverageAa = true;
               }
               else
               {
                   // Try without multisampling.
                   configSpec = new int[]
                   {
                       EGL10.EGL_RED_SIZE, 5,
                       EGL10.EGL_GREEN_SIZE, 6,
                       EGL10.EGL_BLUE_SIZE, 5,
                       EGL10.EGL_DEPTH_SIZE, 16,
                       EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                       EGL10.EGL_NONE
                   };

                   if(!egl.eglChooseConfig(display, configSpec, null, 0, num_config)) {
                       throw new IllegalArgumentException("3rd eglChooseConfig failed");
                   }
                   numConfigs = num_config[0];
                   if (numConfigs <= 0) {
                       throw new IllegalArgumentException("No configs match configSpec");
                   }
               }
            }

            // Get all matching configurations
            EGLConfig[] configs = new EGLConfig[numConfigs];
            // Fetches the actual configs using whichever configSpec succeeded, with numConfigs
            // from that spec's count.
            if(!egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config)) {
               throw new IllegalArgumentException("data eglChooseConfig failed");
            }
            // CAUTION! eglChooseConfigs returns configs with higher bit depth
            // first: Even though we asked for rgb565 configurations, rgb888
            // configurations are considered to be "better" and returned first.
            // You need to explicitly filter the data returned by eglChooseConfig!
            int index=-1;
            // Picks the first config whose red size is exactly 5, the RGB565 layout the specs
            // request.
            for (int i = 0; i < configs.length; ++i) {
                if ( findConfigAttrib(egl, display, configs[i], EGL10.EGL_RED_SIZE, 0) == 5) {
                    index = i;
                    break;
                }
            }
            // With no 5-bit red config, the first match is used instead.
            if (index == -1) {
                Log.w("GDC11", "Did not find sane config, using first");
                index = 0;
            }
            EGLConfig config = configs.length > 0 ? configs[index] : null;
            if (config == null) {
                throw new IllegalArgumentException("No config chosen");
            }
            return config;
        }

        private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue)
        {
            if (egl.eglGetConfigAttrib(display, config, attribute, mValue))
            {
                return mValue[0];
            }
            return defaultValue;
        }

        /**
         * True only when the multisample spec found nothing and the coverage spec found at least
         * one config; meaningful after chooseConfig has run.
         */
        public boolean usesCoverageAa() {
            return mUsesCoverageAa;
        }

        /**
         * Assigned in chooseConfig; findConfigAttrib must not be called before it.
         */
        private int[] mValue;
        private boolean mUsesCoverageAa;
        private static final String kTag = "GDC11";
    }

}
