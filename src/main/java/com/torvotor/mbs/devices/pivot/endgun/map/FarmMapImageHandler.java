/*
 * Downloads a farm map image, saves it as a PNG under the app's files directory, and cuts square
 * views of that saved image around a device for display. A request method sends a GET whose image
 * reply arrives in onTaskComplete; a successful save sets the session's saved flag and notifies
 * the registered listener. The crop methods only read the saved file and return null when it is
 * missing or cropping fails. Shared state is the static context set by getInstance, which file
 * access depends on, and the session's map-saved and map-view flags.
 */
package com.torvotor.mbs.devices.pivot.endgun.map;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.customviews.drawings.DrawView;
import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.session.SessionHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FarmMapImageHandler implements PKTaskListener {

    /**
     * Replaced on every getInstance call, so file reads and writes use the most recently passed
     * context.
     */
    private static Context sContext;
    private static FarmMapImageHandler sInstance;
    
    private MapSavedListener mListener;
    private SessionHandler mSessionInstance = SessionHandler.INSTANCE;
    
    public interface MapSavedListener {
        void onMapSaved();
    }
    
    /**
     * Creates the shared instance lazily, but always stores the given context, so call this before
     * any method that touches the saved file.
     */
    public static FarmMapImageHandler getInstance(Context context) {
        if(null == sInstance) {
            sInstance = new FarmMapImageHandler();
        }
        
        sContext = context;
        
        return sInstance;
    }

    /**
     * Holds a single listener; a later call replaces the earlier one. Returns this so it can be
     * chained after getInstance.
     */
    public FarmMapImageHandler setMapSavedListener(MapSavedListener listener) {
        mListener = listener;
        return this;
    }
    
    
    
    /**
     * The reply is handled in onTaskComplete. The saved flag is cleared right after the request is
     * sent and is set again only once the new image has been written.
     */
    public void invokeFarmMapService(String farmID, RootActivity activityContext, boolean isServiceBlocking) {
        
        String serviceName = MBS_Services.FARM_MAP_IMAGE.getServiceName();
        String farmMapImageUrl = URLFactory.getFarmMapImageURL(serviceName, farmID);
        
        RESTServiceInterface.getInstance(activityContext).invokeGET_Service(serviceName,
                farmMapImageUrl, null, PKTaskManager.ContentType.IMAGE, this);
        
        mSessionInstance.mIsMapSaved = false;
    }
    
    /**
     * Does nothing unless the session map type is exactly "GoogleMap". Both branches reuse the
     * FARM_MAP_IMAGE service name, so the reply goes through the same save path in onTaskComplete.
     */
    public void invokeGoogleMapService (Activity activityContext, String farmId, boolean isLinear){
        
        if (mSessionInstance.getmMapType().equals("GoogleMap")){
            
            String serviceName = MBS_Services.FARM_MAP_IMAGE.getServiceName();
            
            if (isLinear){
                String farmMapImageUrl = URLFactory.getGoogleMapURLForLinear(serviceName, farmId);
                RESTServiceInterface.getInstance(activityContext).invokeGET_Service(serviceName,
                        farmMapImageUrl, null, PKTaskManager.ContentType.IMAGE, this);
            } else {
                String farmMapImageUrl = URLFactory.getGoogleMapURL(serviceName, farmId);
                RESTServiceInterface.getInstance(activityContext).invokeGET_Service(serviceName,
                        farmMapImageUrl, null, PKTaskManager.ContentType.IMAGE, this);
            }
      
        }
    }
    
    @Override
    public void onTaskComplete(String serviceName, PKTaskResult taskResult) {
        
        // Only replies for the map image service are handled; any other service name or non-200
        // response is ignored, leaving the saved flag unchanged.
        if (serviceName.equalsIgnoreCase(MBS_Services.FARM_MAP_IMAGE.getServiceName())) {
            if (null != taskResult
                    && taskResult.getResponseCode().equalsIgnoreCase(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
                if (storeImageInSDCard(taskResult.getResponseDrawableImage())) {
                    mSessionInstance.mIsMapSaved = true;
                    sendMapRefreshCallback();
                }
            }
        }
    }
    
    @Override
	public void onTaskCancelled(String serviceName) {
		
	}
    
    /**
     * The new Handler is bound to the Looper of the calling thread, which must have one. The
     * listener then runs on a later turn of that thread's message queue, not inside this call.
     */
    public void sendMapRefreshCallback() {
        
        if(mListener != null) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onMapSaved();
                }
            });
            
        }
    }
    
    /**
     * Returns null when no map has been saved yet or the file cannot be decoded.
     */
    public Bitmap getStoredBitmapImage() {
        File file = new File(sContext.getFilesDir(), "basestation3/farmImage/farm_map.png");
        
        Bitmap bitmap = null;
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        
        return bitmap;
    }

    /**
     * Returns true once the file has been written and closed.
     */
    private boolean storeImageInSDCard(Drawable drawable) {
        // This is the same fixed path that getStoredBitmapImage reads, so each save overwrites the
        // previous map.
        File file = new File(sContext.getFilesDir(), "basestation3/farmImage/farm_map.png");
        
        FileOutputStream fOut = null;
        try {
            // The parent directories are created on the first save. Opening the stream below
            // truncates any existing file.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            
            fOut = new FileOutputStream(file);
            
            // A drawable that is not a BitmapDrawable leaves the file empty, yet the method still
            // returns true.
            if(drawable instanceof BitmapDrawable) {
                ((BitmapDrawable)drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();    
            }
            
            fOut.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fOut) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    /**
     * Cuts a square of side scaledRadius centred on the device's (centerX, centerY) in map pixels.
     * Example: radius 50, view2 width 200 (half is 100, by integer division), view width 400 gives
     * 50/100*400 = 200. Returns null if the map view is disabled, even though the crop is still
     * computed.
     */
    public Bitmap generateCroppedImage(DeviceLocationData deviceLocationData, View view, View view2,
            RootActivity activityContext) {
        
        Bitmap combinedMap = null;
        Bitmap background = getStoredBitmapImage();
        
        if (null != background) {

            try {
                double scaledRadius = deviceLocationData.getRadius()
                        / (double) (view2.getLayoutParams().width / 2) * view.getLayoutParams().width;
                // A zero side would make Bitmap.createBitmap throw, so the crop is kept at least
                // one pixel wide.
                if (scaledRadius == 0){
                    scaledRadius = 1;
                }
                // Pad the map on every side so crops near the edge stay inside the bitmap
                double borderGap = scaledRadius * 2;
                int width = (int) (background.getWidth() + borderGap );
                int height = (int) (background.getHeight() + borderGap );
                
                DisplayMetrics metrics = new DisplayMetrics();
                metrics.density = background.getDensity();
                activityContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                
                Bitmap paddedMap = Bitmap.createBitmap(width, height, background.getConfig());
                paddedMap.setDensity(metrics.densityDpi);
                Canvas canvas = new Canvas(paddedMap);
                
                Drawable dr = new BitmapDrawable(activityContext.getResources(), background);
                int cropSize = (int) scaledRadius;
                // Draws the map offset by scaledRadius on each axis. With a 1000x800 map and a
                // radius of 200, the canvas is 1400x1200 and the map occupies 200..1200 by
                // 200..1000.
                dr.setBounds(cropSize, cropSize, (int) (background.getWidth() + scaledRadius),
                        (int) (background.getHeight() + scaledRadius));
                dr.draw(canvas);

                // Shifting by scaledRadius maps the device point into padded coordinates, and
                // subtracting half the side centres the crop there. With centerX 300 and side 200,
                // the crop starts at x = 400 and spans 400..600, around padded x 500, which is
                // original x 300.
                combinedMap = Bitmap.createBitmap(paddedMap, (int) (deviceLocationData.getCenterX() + scaledRadius - scaledRadius / 2),
                        (int) (deviceLocationData.getCenterY() + scaledRadius - scaledRadius / 2), cropSize,
                        cropSize, null, false);
                
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return (!mSessionInstance.mIsMapViewEnabled ? null : combinedMap);
    }
    
    
    /**
     * Cuts a square from the centre of the saved map whose side matches the circle's diameter
     * scaled to the holder view. A non-numeric latitude or radius throws NumberFormatException,
     * which is caught, so null is returned. An empty radius gives a zero size, so createBitmap
     * fails and null is also returned.
     */
    public Bitmap generateCroppedGoogleImage(View mapHolder,View circleImage, RootActivity activityContext, String latitudeString, String bridgeCircleRadius) {
      
        
        Bitmap background = getStoredBitmapImage();
        Bitmap croppedBitmap = null;
        
        if (background != null){
            
            try{
                float scaledRadius = 0;
                Float savedLatitude = Float.parseFloat(latitudeString);
                float radius =0;
                
                if (!bridgeCircleRadius.isEmpty() && !bridgeCircleRadius.equalsIgnoreCase("")){
                    radius  = Float.parseFloat(bridgeCircleRadius);
                } else {
                    radius = 0;
                }
                
                float measuredWidth = pxToDp(mapHolder.getLayoutParams().width);
                float bridgeCircleWidth = pxToDp(circleImage.getLayoutParams().width);

                // Web Mercator ground resolution at zoom level 15, inverted to pixels per meter
                double metersPerPixel = 156543.03392 * Math.cos(savedLatitude * Math.PI / 180)
                        / Math.pow(2, 15);
                // The value is inverted here, so from now on it holds pixels per meter despite its
                // name.
                metersPerPixel = 1 / (float) metersPerPixel;

                // The radius is taken as feet: 0.3048 turns it into meters, and the factor 2 gives
                // the diameter in map pixels. For example, at latitude 0 about 0.209 px/m applied
                // to 500 ft gives about 63.8 px.
                scaledRadius = (float) (radius * (float) metersPerPixel * 0.3048 * 2);
                // This equals scaledRadius * measuredWidth / bridgeCircleWidth. For example, 100
                // px with a 300 dp holder and a 200 dp circle becomes 100 + 100*0.5 = 150.
                scaledRadius = scaledRadius + (measuredWidth - bridgeCircleWidth) * (scaledRadius / bridgeCircleWidth);
                
                float left = background.getWidth() / 2 - scaledRadius / 2;
                float top = background.getHeight() / 2 - scaledRadius / 2;
                
                croppedBitmap = Bitmap.createBitmap(background, Math.round(left),
                        Math.round(top), Math.round(scaledRadius), Math.round(scaledRadius));
                
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }

            
        }
        return (!mSessionInstance.mIsMapViewEnabled ? null : croppedBitmap);
    }

  
    /**
     * Cuts a square from the map centre sized from the longer of the field length and the machine
     * length, both taken as feet. Widths here stay in pixels, with no dp conversion. Unlike the
     * circular croppers, the result is not gated on the map-view flag.
     */
    public Bitmap generateLinearCroppedGoogleImage (RelativeLayout mapHolder, DrawView pivotArm,BaseController controller,LinearPivotInfo data){
        
        Bitmap background = getStoredBitmapImage();
        Bitmap croppedBitmap = null;
        
        if (null != background){
        
            try {
                String latString = data.getmLatitude();
                String lengthString = data.getmLinearFieldLength();
                float lineMachineLength = data.getLinearMachineLength();
                float radius = Float.parseFloat(lengthString);
                float savedLatitude = Float.valueOf(latString);
                data.getCartPathAngle();
                int left = background.getWidth() / 2;
                int top = background.getHeight() / 2;
                float measuredWidth = mapHolder.getLayoutParams().width;
                float bridgeCircleWidth = pivotArm.getLayoutParams().width;

                // Web Mercator ground resolution at zoom level 14, inverted to pixels per meter
                double metersPerPixel = 156543.03392 * Math.cos(savedLatitude * Math.PI / 180)
                        / Math.pow(2, 14);
                                  
                metersPerPixel = 1 / (float) metersPerPixel;
                
                float scaledWidth;
                if (radius >= lineMachineLength) {
                    scaledWidth = (float) ((double) (radius * (float) metersPerPixel) * 0.3048); 
                } else{
                    scaledWidth = (float) ((double) (lineMachineLength * (float) metersPerPixel) * 0.3048);
                }
                
                // Converts the pixel width to the holder's scale. For example, scaledWidth 100,
                // pivot arm 200 and holder 400 give a side of 200.
                float centerShift = scaledWidth / bridgeCircleWidth * measuredWidth;
                int leftBound = (int) Math.max(0, left - centerShift / 2);
                // Left and top are clamped at zero so the crop origin stays inside the bitmap.
                top = (int) Math.max(0, top - centerShift / 2);
                
                // When the square would run past the right edge, the size is recomputed from
                // the scaled size less the overflow.
                if (leftBound + centerShift > background.getWidth()){
                    // Example: map width 1000, centre 500, side 1200 gives leftBound max(0, -100)
                    // = 0 and an overflow of 200, so the side becomes 1000. The bottom edge is not
                    // trimmed the same way, so a side taller than the remaining height makes
                    // createBitmap throw and null is returned.
                    centerShift = centerShift - (int) (leftBound + centerShift - background.getWidth());    
                }

                croppedBitmap = Bitmap.createBitmap(background, leftBound,
                        top, Math.round(centerShift) , Math.round(centerShift));
                
            } catch(IllegalArgumentException e){
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        
        return croppedBitmap;
    }
    
    /**
     * Uses the system display density and truncates. For example, 15 dp at density 2.0 gives 30
     * px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * (displayMetrics.density));
    }
    
    /**
     * Truncates toward zero. For example, 301 px at density 2.0 gives 150 dp.
     */
    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (px / (displayMetrics.density));
    }
    
    /**
     * Both toggles notify the listener so the view can ask for a fresh crop, which is null while
     * the flag is off.
     */
    public void enableMapView() {
        mSessionInstance.mIsMapViewEnabled = true;
        sendMapRefreshCallback();
    }
    
    public void disableMapView() {
        mSessionInstance.mIsMapViewEnabled = false;
        sendMapRefreshCallback();
    }
}
