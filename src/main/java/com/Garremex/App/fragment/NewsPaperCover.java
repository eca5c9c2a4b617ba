/*
 * Shows one randomly chosen news note in a WebView. When the view is created, a
 * WordpressAsyncParser fetches the feed. Its callbacks (isBeginning, isFinish, occursError) arrive
 * here, and success or failure is passed on to an optional NewsPaperCoverListener. setContent
 * wraps the note's HTML in an inline stylesheet and loads it as base64 data. A custom
 * WebViewClient takes over every link tap: web links open in an external viewer except image
 * links, "data:text/play_iradio:" links switch channel through the parent fragment, and "open:"
 * links start an activity from this app's package. The close button blanks the page and hides the
 * fragment's view.
 */
package com.Garremex.App.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.Garremex.App.Newspaper.NoteItem;
import com.Garremex.App.Newspaper.WordpressAsyncParser;
import com.Garremex.Player.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

public class NewsPaperCover extends Fragment implements WordpressAsyncParser.WordpressAsynParserListener{

    private WebView webview;
    /**
     * Stays null when the no-argument constructor is used. That includes the framework recreating
     * the fragment, in which case the callbacks below are skipped.
     */
    NewsPaperCoverListener listener;
    /**
     * The framework re-instantiates fragments through a public no-argument constructor, so this
     * one must remain.
     */
    public NewsPaperCover(){

    }
    public NewsPaperCover(NewsPaperCoverListener listener){
        this.listener = listener;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("OS_TEST","onCreateView NEWS");
        return inflater.inflate(R.layout.fragment_newspaper_cover, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        webview = (WebView) (view.findViewById(R.id.webViewtext));
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new MyWebViewClient());
        // JavaScript is enabled so that scripts inside the note HTML can run when loaded through
        // loadData.
        webview.getSettings().setJavaScriptEnabled(true);
        // Matches the body background colour set in setContent, so the area keeps one colour
        // before and after the page renders.
        webview.setBackgroundColor(Color.parseColor("#58585B"));

        ((ImageButton) view.findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading about:blank clears the current page, including any media it plays,
                // before the fragment's view is hidden.
                webview.loadUrl("about:blank");
                getView().setVisibility(View.GONE);
            }
        });
        // Runs on the thread-pool executor instead of the default serial one, so this fetch does
        // not queue behind other AsyncTasks in the app.
        new WordpressAsyncParser("http://news-site.example/hashtag_noticias/category/news-mx/?json=1", this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setContent(NoteItem nItem){
        String content = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><style> body {background-color: #58585B; } " +
                " p{font-size:12px;} * {max-width:100%; height:auto;} " +
                "img{max-width:100%; float: left; margin: 2px 2px 2px 2px;}" +
                ".cardButton {  padding:8px 5px 8px 5px; box-shadow:0 1px 2px #000;  background:#ff0000;  margin:0 1rem 1rem;  border-radius:3px;  user-select:none;  animation:fly-in-from-left .5s 1s ease both;  transform-origin:top left;} " +
                "a:link {color:#FFFFFF;}" +
                "a:visited {color:#FFFFFF;}" +
                "a:hover {color:#FFFFFF;}" +
                "a:active {color:#FFFFFF;}" +
                "</style></head><body>";
        // The note's HTML is inserted unmodified between the body tags, so its markup is styled by
        // the rules above.
        content += nItem.getContent();
        content += "</body></html>";
        // Replace mis-decoded UTF-8 quotes with plain ones
        content = content.replace("\u00e2\u20ac\u0153","\"").replace("\u00e2\u20ac\ufffd","\"");
        // Only the exact attribute pair width="150" height="150" is rewritten to 80x80. Images
        // sized any other way, or with the attributes in another order, keep their size.
        content = content.replace("width=\"150\" height=\"150\"","width=\"80\" height=\"80\"");

        Log.i("OS_TEST","NOTA CONTENT" +  content);
        try{
            // The page is passed as base64 because loadData treats characters such as '#' and '%'
            // in raw HTML specially. The declared charset keeps the UTF-8 bytes decoded correctly.
            // UTF-8 is always supported, so the catch branch is not expected to run.
            String base64 = Base64.encodeToString(content.getBytes("UTF-8"), Base64.DEFAULT);
            webview.loadData(base64, "text/html; charset=utf-8", "base64");

        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
            Log.i("OS_TEST","CATCH " + e.getMessage());
            webview.loadUrl("about:blank");
            webview.setVisibility(View.GONE);
        }
    }
    @Override
    public void isBeginning() {
        Log.i("OS_TEST","NOTAS isBeginning");

    }
    @Override
    public void isFinish(ArrayList<NoteItem> map, WordpressAsyncParser w) {
        Log.i("OS_TEST","NOTAS "+ map.toString());

        // Picks one note uniformly: with 5 notes, nextInt(5) yields an index from 0 to 4. With an
        // empty list nothing is loaded, but the close button is still shown and isSuccess is still
        // reported.
        Random r = new Random();
        if(map.size() > 0){
            int i = r.nextInt(map.size());
            NoteItem nt = map.get(i);
            setContent(nt);
        }
        // The parse can finish after the view has been destroyed, so the close button is only
        // touched while a view exists.
        if(getView() != null){
            (getView().findViewById(R.id.btn_close)).setVisibility(View.VISIBLE);
        }
        if(listener != null){
            listener.isSuccess();
        }
    }
    @Override
    public void occursError() {
        Log.i("OS_TEST","NOTAS occursError");
        if(listener != null){
            listener.occursError();
        }
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("OS_TEST","shouldOverrideUrlLoading "+ url);
            if(url !=null ){

                if (url.startsWith("http://")||url.startsWith("https://")) {

                    if(url.contains(".jpg") || url.contains(".png") || url.contains(".jpeg")){
                        return true;
                    }else if(url.contains(".mp4")){
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    }else{
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    }

                }
            }


                // For example, "data:text/play_iradio:42" becomes 42 and is sent as a curated
                // channel. The remainder must be a decimal integer for parseInt, and the parent
                // fragment must be a NewHomeChannelsFragment.
                if(url.contains("data:text/play_iradio:")){
                    ((NewHomeChannelsFragment)getParentFragment()).changeChannel(Integer.parseInt(url.replace("data:text/play_iradio:","")), NewHomeChannelsFragment.Station.CURATED);
                }
                if(url.contains("open:")){
                    try {
                        // Every "open:" occurrence is removed, so
                        // "open:com.Garremex.App.activities.HomeActivity" leaves the class name to
                        // resolve.
                        String screen = url.replace("open:","");
                        // Remote content may open only this app's own screens.
                        if (screen.startsWith("com.Garremex.App.") && Activity.class.isAssignableFrom(Class.forName(screen))) {
                            Intent it = new Intent(getActivity(), Class.forName(screen));
                            getActivity().startActivity(it);
                            Log.i("OS_TEST", "Startactivity");
                        }
                    }catch (ClassNotFoundException e){
                        e.printStackTrace();
                        Log.i("OS_TEST","ERROR "+ e.toString());
                    }
                }

            // Returning true tells the WebView the URL was consumed here, so the current note
            // stays on screen.
            return true;

        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);


        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

    }


    /**
     * isSuccess follows a completed fetch, whether or not a note was shown; occursError follows a
     * parser failure.
     */
    public interface NewsPaperCoverListener{
        public void isSuccess();
        public void occursError();
    }

}
