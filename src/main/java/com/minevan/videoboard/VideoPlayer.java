/*
 * A vertical layout wrapping a WebView that shows one media item: either a local image drawn
 * through generated HTML with CSS transforms, or an online video embedded in an iframe. Callers
 * set fields such as mediaPath, startSeconds, endSeconds, playerType, zoom, offsets, rotation and
 * opacity; loadMedia and loadWithAutoplay read them when they build the page. Touches on an image
 * go to a VideoTouchListener that holds this player. The constructor sizes the WebView to a
 * screen-wide 16:9 strip.
 */
package com.minevan.videoboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.text.DecimalFormat;

public class VideoPlayer extends LinearLayout {

    /**
     * Start and end offsets in seconds; they go into the embed URL only for YouTube media and only
     * when above zero.
     */
    int startSeconds=0;
    int endSeconds=0;
    String mediaPath="";
    /**
     * Only "TYPE4" is checked here; it adds loop=1 to the embed URL.
     */
    String playerType = "TYPE1";
    /**
     * Rotation in degrees, written into the image's CSS rotate transform.
     */
    int rotation = 0;
    String playState = "play";
    WebView webView;
    String htmlContent ="";
    VideoButton track = null;
    /**
     * Iframe size in density-independent units; the constructor replaces these defaults with
     * values derived from the screen.
     */
    int embedWidth=420;
    int embedHeight=315;
    /**
     * Physical-pixel counterparts of the embed size, also set in the constructor.
     */
    int widthPixels=420;
    int heightPixels=315;
    String title="";
    ButtonSettings buttonSettings = null;
    /**
     * Image translation in CSS pixels; loadImageHtml multiplies it by the web scale and then adds
     * the computed shift back into it.
     */
    int offsetX=0;
    int offsetY=0;
    /**
     * Factor for the image's CSS scale; at the default 0 the image is scaled to nothing.
     */
    float zoom=0;
    /**
     * CSS opacity of the image, where 1.0 means fully opaque.
     */
    double opacity = 1.0;
    double zoomLevel=0;
    float touchX=0;
    float touchY=0;
    float lastTouchX=0;
    float lastTouchY=0;
    float startDistance=0;
    float startAngle=0;
    float lastDistance=0;
    float lastAngle=0;
    int touchMode=0;
    float startScale=1.0f;
    float scaleFactor=1.0f;
    int dragStartX=0;
    int dragStartY=0;
    int dragOffsetX=0;
    int dragOffsetY=0;
    float pinchScale=1.0f;
    int extraOffsetX=0;
    int extraOffsetY=0;
    long lastTapTime=0;
    int upX=0;
    int upY=0;
    float angleDelta=0;
    float pendingRotation=0;

    public VideoPlayer(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.videoplayer, this, true);
        webView = findViewById(R.id.webview1);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript is enabled because the iframe players run scripts in the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        try{
          // setMediaPlaybackRequiresUserGesture exists only from API level 17; turning it off lets
          // autoplay=1 start without a tap.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
              webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
          }
        }
        catch (Exception e){}

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = getResources().getDisplayMetrics().density;
        // Width in dp is screen pixels divided by density, and the height follows the 1080/1920
        // ratio. For a 1080 px screen at density 3.0 this gives 360 × 202 (202.5 truncated), with
        // a pixel height of 607 (607.5 truncated).
        embedWidth=(int) (metrics.widthPixels/density);
        embedHeight= (int) (metrics.widthPixels/density*1080.0/1920.0);
        widthPixels=metrics.widthPixels;
        heightPixels=(int) (metrics.widthPixels*1080.0/1920.0);
        // Only the height is changed here; the WebView keeps the width its layout gives it.
        ViewGroup.LayoutParams lp=webView.getLayoutParams();
        lp.height=(int) (metrics.widthPixels*1080.0/1920.0);
        webView.setLayoutParams(lp);
     }

    /**
     * Returns the angle in degrees, within -180 to 180, of the line from pointer 1 to pointer 0;
     * dx 10 and dy 10 give 45. The event must contain at least two pointers.
     */
    float angleBetweenPointers(MotionEvent event) {
        float dx = event.getX(0)-event.getX(1);
        float dy = event.getY(0)-event.getY(1);
        return (float)Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Returns the straight-line distance between the first two pointers; dx 3 and dy 4 give 5.
     */
    float distanceBetweenPointers(MotionEvent event) {
        float dx = event.getX(0)-event.getX(1);
        float dy = event.getY(0)-event.getY(1);
        return (float)Math.sqrt(dx*dx + dy*dy);
    }

    /**
     * Decodes only the image bounds, so no pixel memory is allocated and the decode returns no
     * bitmap. The size is read from outWidth and outHeight instead; (0,0) comes back only when an
     * exception is thrown.
     */
    Point getImageDimensions(){
        Point dimensions = new Point(0,0);
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            String filePath = mediaPath;
            Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
            int actualWidth = options.outWidth;
            int actualHeight = options.outHeight;
            String imageType = options.outMimeType;
            dimensions.x=actualWidth;
            dimensions.y=actualHeight;
        }
        catch(Exception e){}
        return dimensions;
    }
    String toEmbedUrl(String youtube_url){
        String embed_url = "";
        String uri="";
        try{
            if (youtube_url.contains("www.dailymotion.com/video/")){
                uri=extractBetween("www.dailymotion.com/video/","?",youtube_url);
                embed_url = "https://www.dailymotion.com/embed/video/"+uri;
            }
            else if (youtube_url.contains("www.pornhub.com/view_video.php?viewkey=")){
                uri=extractBetween("www.pornhub.com/view_video.php?viewkey=","",youtube_url);
                embed_url = "https://www.pornhub.com/embed/"+uri;
            }
            else if (youtube_url.contains("www.xvideos.com/video")){
                uri=extractBetween("www.xvideos.com/video","/",youtube_url);
                embed_url = "https://www.xvideos.com/embedframe/"+uri;
            }
            else if (youtube_url.contains("/xhamster.com/videos")){
                // For this host the id is everything after the last hyphen in the URL.
                uri=youtube_url.substring(youtube_url.lastIndexOf("-") + 1, youtube_url.length());
                embed_url = "https://xhamster.com/embed/"+uri;
            }
            else if (youtube_url.contains("www.youporn.com/watch/")){
                uri=extractBetween("www.youporn.com/watch/","/",youtube_url);
                embed_url = "https://www.youporn.com/embed/"+uri;
            }
            else if (youtube_url.contains("//vimeo.com/")){
                uri=extractBetween("//vimeo.com/","",youtube_url);
                embed_url = "https://player.vimeo.com/video/"+uri;
            }
            else{
                embed_url = youtube_url;
            }
        }
        catch(Exception e){embed_url = youtube_url; }

        return embed_url;
    }

    /**
     * Returns the text after the first startChars up to the next endChars, or up to the end when
     * endChars is empty or not found. Start ".../video/" and end "?" on ".../video/x7ab?x=1" give
     * "x7ab". If startChars is absent, indexOf returns -1, so the result starts at
     * startChars.length() - 1; any exception yields "".
     */
    String extractBetween(String startChars, String endChars, String text){
        String result ="";
        int start;
        int end;
        try{
            start = text.indexOf(startChars);
            start = start + startChars.length();
            if (!endChars.equals("")){
                end = text.indexOf(endChars, start);
                if (end == -1) {
                    end = text.length();
                }
            }
            else{
                end = text.length();
            }
            result=text.substring(start,end);
        }
        catch(Exception e){}
        return result;
    }

    /**
     * Builds a page holding one iframe of embedWidth × embedHeight. Parameters follow a "?" and
     * each ends with "&", so a YouTube item with startSeconds 30 and autoplay gets the src
     * ".../embed/ID?start=30&autoplay=1".
     */
    String buildEmbedHtml(boolean autoplay){
        String embed_url = mediaPath;

        // The YouTube conversion runs first and the generic host rewrite second, when useEmbedUrls
        // is set; a YouTube embed URL matches none of the generic hosts and passes through
        // unchanged.
        if (isYoutubeUrl()){
            embed_url  = toYoutubeEmbedUrl(embed_url);
        }
        if (MainActivity.useEmbedUrls){embed_url=toEmbedUrl(embed_url);}
        String html="<html><body style=\"margin: 0; padding: 0\"><iframe width=\""+String.valueOf(embedWidth)+"\" height=\""+String.valueOf(embedHeight)+"\" frameborder=\"0\"";
        html = html + " src=\""+ embed_url +"?";
        // start and end parameters only for youtube urls
        if (isYoutubeUrl()){
            if (startSeconds>0){
                  html = html + "start="+String.valueOf(startSeconds)+"&";
              }
              if (endSeconds>0){
                  html = html + "end="+String.valueOf(endSeconds)+"&";
              }
        }
        if (autoplay){
             html = html + "autoplay=1";
        }
        // Without autoplay, TYPE4 produces a src ending in "?&loop=1".
        if (playerType.equals("TYPE4")){
            html = html + "&loop=1";
        }
        html = html+"\">";
        html = html+"</iframe></body></html>";
        return html;
    }

    /**
     * Replaces both dimensions of the WebView's layout in physical pixels.
     */
    void setWebViewSize(int widthInPixels, int heightInPixels){
        ViewGroup.LayoutParams lp = webView.getLayoutParams();
        lp.width=widthInPixels;
        lp.height=heightInPixels;
        webView.setLayoutParams(lp);
    }

    String toYoutubeEmbedUrl(String youtube_url){
        String embed_url = "";
        String videoUri="";
        try{
            int lastSlash = mediaPath.lastIndexOf("/");
            videoUri = mediaPath.substring(lastSlash+1);
            if (youtube_url.contains("youtube.com/") || youtube_url.contains("youtu.be/")){
                embed_url = "https://www.youtube.com/embed/"+videoUri;
            }
            else{
                embed_url = youtube_url;
            }
        }
        catch(Exception e){embed_url = youtube_url;}

        return embed_url;
    }

    /**
     * A case-sensitive suffix test on mediaPath, so ".JPG" does not match; a ".db" path is also
     * sent down the image route.
     */
    boolean isImageFile(){
        return (mediaPath.endsWith(".jpg") ||
                mediaPath.endsWith(".png") ||
                mediaPath.endsWith(".jpeg") ||
                mediaPath.endsWith(".gif") ||
                mediaPath.endsWith(".tif") ||
                mediaPath.endsWith(".webp") ||
                mediaPath.endsWith(".db"));
    }

    /**
     * Renders the local image file in an HTML page whose CSS applies opacity, translate, rotate
     * and scale, and attaches the shared touch listener to the WebView.
     */
    void loadImageHtml(){
        int xOffset=0;
        int yOffset=0;
        Point pic = getImageDimensions();
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setOnTouchListener(touchListener);

        boolean useDensityScale = false;
        try{
            useDensityScale = MainActivity.fitToScreen ? false : MainActivity.scaleByDensity;
        }
        catch(Exception e){}

        try {
                int imageWidth=pic.x;
                int imageHeight=pic.y;
                int maxWidth=MainActivity.pictureMaxWidth;
                float zoomLevel=this.zoom;
                Bitmap bmImg = BitmapFactory.decodeFile(this.mediaPath);
                // webScale stays densityScale unless both scaleByDensity and fitToScreen are off,
                // in which case it becomes 1.0; with fitToScreen on it also remains densityScale.
                float webScale = (float)MainActivity.densityScale; // default: use density scaling
                if (!MainActivity.scaleByDensity && !MainActivity.fitToScreen) {
                    webScale = 1.0f;
                } else {
                    if (MainActivity.scaleByDensity && !MainActivity.fitToScreen) {
                        webScale = (float)MainActivity.densityScale;
                    } else if (!MainActivity.scaleByDensity && !MainActivity.fitToScreen) {
                        webScale = (float)MainActivity.fallbackScale;
                    }
                }
                // The shift is half the change in size: scaleDelta equals webScale - 1, so at
                // webScale 2.0 a 400 × 300 bitmap is shifted 200 and 150 px.
                if (webScale != 1.0f && bmImg != null) {
                    float scaleDelta = -(1.0f - webScale);
                    xOffset = (int)(bmImg.getWidth() * scaleDelta / 2.0f);
                    yOffset = (int)(scaleDelta * bmImg.getHeight() / 2.0f);
                }
                // "#.#" rounds the scale to one decimal in the default locale, and the comma
                // replacements keep the CSS numbers valid where the decimal separator is a comma.
                DecimalFormat df = new DecimalFormat("#.#");

                String html = "<html>"+
                              "<head>"+
                              "<style type='text/css'> "+
                              "body{margin:0;background-color:transparent; width: 100%; height: 100%;} "+
                              "#wrapper {position: absolute; background-color:transparent; width: 100%; height: 100%;overflow: hidden;}  "+
                              "img{opacity:"+String.valueOf(opacity).replace(",", ".")+";"+
                              "transform: translate("+String.valueOf((int)(xOffset+offsetX*webScale)) + "px,"+ String.valueOf((int)(yOffset+offsetY*webScale))+"px)rotate("+String.valueOf(rotation)+"deg) scale("+String.valueOf(df.format(zoom*webScale)).replace(",", ".") + "," + String.valueOf(df.format(zoom*webScale)).replace(",", ".") + ");"+
                              "} "+
                              "</style>"+
                              "</head>"+
                              "<body>"+
                              "<div id=\"wrapper\">"+
                              " <img src=\""+"file://"+this.mediaPath+"\""+">" +
                              "</div>"+
                              "</body>"+
                              "</html>";
                // The computed shift and the extra offsets are folded back into offsetX and
                // offsetY, so every later call starts from these accumulated values.
                offsetX = xOffset+extraOffsetX+offsetX;
                offsetY = yOffset+extraOffsetY+offsetY;
                webView.loadDataWithBaseURL("", html,"text/html", "UTF-8", "");
            }
            catch (Exception e) {}
  }
    
    /**
     * Returns true when mediaPath contains youtube.com/ or youtu.be/. A null mediaPath makes
     * contains throw, which is caught, so the result is false.
     */
    boolean isYoutubeUrl() {
       boolean returnValue = false;
       try{
         if (mediaPath.contains("youtube.com/") || (mediaPath.contains("youtu.be/"))){
              returnValue=true;
         }
       }
       catch (Exception e){}
       return returnValue;
     }

    void loadMedia(){
      //load embedded videos if available
      if (isImageFile()){
          // load image with html
          loadImageHtml();
      }
      else {
          // Scale and scroll are reset so the iframe page does not inherit the zoom or position of
          // a previously shown image.
          webView.setInitialScale(0);
          webView.setScrollX(0);
          webView.setScrollY(0);
          webView.getSettings().setLoadWithOverviewMode(false);
          webView.getSettings().setUseWideViewPort(false);
          htmlContent = buildEmbedHtml(false);
          webView.loadData(htmlContent, "text/html", "utf-8");
      }
    }

    void showPlaceholder(){
        try {
            // %23 is the encoded '#', because loadData would read a raw '#' as the start of a URL
            // fragment; the page background is #222222.
            webView.loadData("<html><head><style>body {background-color: %23222222;}</style></head><body></body></html>", "text/html", "utf-8");
            // The logo asset then replaces the dark page, and hideVideoPlayer is set in
            // MainActivity's static state.
            webView.loadUrl("file:///android_asset/logo.png");
            MainActivity.hideVideoPlayer=true;
        }
        catch (Exception e){}
    }

    /**
     * The listener is created by the field initialisers before the constructor body runs, but
     * loadImageHtml attaches it only when an image is loaded.
     */
    View.OnTouchListener touchListener = new VideoTouchListener(this);

    /**
     * Splits work the same way as loadMedia, but the iframe gets autoplay=1 and a dark background.
     * Once the page data is loaded, a client is chosen: YouTube pages get AutoClickWebViewClient,
     * which taps the centre when the page finishes, and other pages get PlayerWebViewClient.
     */
    void loadWithAutoplay() {
        //load embedded videos if available
        if (isImageFile()){
            // load image with html
            loadImageHtml();
        }
        else {
            htmlContent = buildEmbedHtml(true);
            webView.getSettings().setLoadWithOverviewMode(false);
            webView.getSettings().setUseWideViewPort(false);
            webView.setBackgroundColor(0xFF222222);
            webView.setInitialScale(0);
            webView.setScrollX(0);
            webView.setScrollY(0);
            webView.loadData(htmlContent, "text/html", "utf-8");
            if (isYoutubeUrl()){
                webView.setWebViewClient(new AutoClickWebViewClient());
            }else{webView.setWebViewClient(new PlayerWebViewClient(this));}
        }
    }

    /**
     * Installs PlayerNavigationClient, blanks the page to the dark colour, then sets the player
     * GONE so it takes no layout space.
     */
    void showBlankAndHide() {
        webView.setWebViewClient(new PlayerNavigationClient(this));
        try{
            webView.loadData("<html><head><style>body {background-color: %23222222;}</style></head><body></body></html>", "text/html", "utf-8");
        }
        catch(Exception e){}
        setVisibility(View.GONE);
    }
}
