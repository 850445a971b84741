/*
 * Shows a Facebook feed as a list of cards. onCreate checks connectivity and either shows the
 * no-connection layout or calls syncNewsFeed. syncNewsFeed reuses the static cached post list
 * while it is fresh, or else asks an AWS Lambda function for the feed through a Cognito-authorised
 * proxy. The Lambda call runs in an AsyncTask whose onPostExecute turns the JSON body into
 * FeedPost objects with jsonParser, refills the cache, sorts the posts newest first and attaches a
 * NewsFeedAdapter that reads the shared items list. An error in the reply closes this screen and
 * opens the feed page in WebViewActivity instead.
 */
package at.melvotec.schacherl.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.melvotec.schacherl.R;
import at.melvotec.schacherl.facebook.FaceBookRequest;
import at.melvotec.schacherl.facebook.FaceBookResponse;
import at.melvotec.schacherl.facebook.LambdaFaceBook;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.regions.Regions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements the news part of the application.
 * Prints out the content of the Facebook-Feed, and processes it.
 */
public class NewsFBActivity extends AppCompatActivity {

    private static final String LOG_TAG = NewsFBActivity.class.getSimpleName();
    /**
     * Cognito identity pool in the EU_CENTRAL_1 region from which lambdaCall gets credentials to
     * invoke the Lambda function.
     */
    private static final String AWS_IDENTITY_POOL_ID = "eu-central-1:YOUR-IDENTITY-POOL-ID";
    /**
     * These view fields are set by findViews, so every method that touches them must run after it.
     */
    RecyclerView recyclerView;
    View noConnect;
    ProgressBar progressBar;
    /**
     * Built in onCreate from the token, app id and user id string resources, with the remaining
     * constructor arguments null.
     */
    public AccessToken accessToken;

    /**
     * Static, so the cached feed is shared by every instance of this activity and survives
     * recreation while the process lives. items stays null until the first resetFeedCache().
     */
    static Calendar cacheEndTime = Calendar.getInstance();
    static List<FeedPost> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_fb);

        accessToken = new AccessToken(getResources().getString(R.string.fb_access_token),
                getResources().getString(R.string.fb_app_id), getResources().getString(R.string.fb_user_id),
                null, null,
                null, null, null);

        // findViews has to run after setContentView and before setupRV and the connectivity
        // branch, which all use the view fields.
        findViews();
        setupRV();

        // When starting offline, the no-connection layout is shown and the spinner stopped, and
        // nothing is fetched until retry.
        if (!isConnectedToInternet())
        {
            noConnect.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        else{
            syncNewsFeed();
        }
    }

    /**
     * Method is called after push of "retry" button.
     */
    public void retry(View v){
        // The spinner is shown before syncing because syncNewsFeed hides it only once an adapter
        // is set, either right away from the cache or when the Lambda reply arrives.
        if (isConnectedToInternet())
        {
            progressBar.setVisibility(View.VISIBLE);
            syncNewsFeed();
            noConnect.setVisibility(View.GONE);
        }
        else{
            noConnect.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void setupRV()
    {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        // RecyclerView lays out nothing without a layout manager, and a vertical linear one gives
        // one card per row.
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(false);
    }

    private void syncNewsFeed()
    {
        // The cached case needs no network, because the adapter reads the static items list
        // directly.
        if(isFeedCached())
        {
            recyclerView.setAdapter(new NewsFeedAdapter());
            progressBar.setVisibility(View.GONE);
        }
        else
        {
            // onPostExecute resets the cache once a feed has arrived, so a failed or unfinished
            // request leaves nothing to reuse.
            lambdaCall();
        }
    }

    private void lambdaCall()
    {
        // Create an instance of CognitoCachingCredentialsProvider
        CognitoCachingCredentialsProvider cognitoProvider = new CognitoCachingCredentialsProvider(
                this.getApplicationContext(), AWS_IDENTITY_POOL_ID, Regions.EU_CENTRAL_1);

        // Create LambdaInvokerFactory, to be used to instantiate the Lambda proxy
        LambdaInvokerFactory factory = new LambdaInvokerFactory(this.getApplicationContext(),
                Regions.EU_CENTRAL_1, cognitoProvider);
        // build returns a proxy for the LambdaFaceBook interface, and calling its method invokes
        // the Lambda function over the network.
        final LambdaFaceBook lambdaFaceBook = factory.build(LambdaFaceBook.class);

        // Create the request to gather facebook data
        final FaceBookRequest fbReq = new FaceBookRequest();
        // jsonParser reads these same field names back, so a field left out of the request comes
        // back as an empty string.
        fbReq.setUser(getString(R.string.fb_user_id));
        fbReq.setEdge("feed");
        fbReq.setFields("id,message,description,full_picture,object_id,created_time,permalink_url,caption,link");

        // The Lambda function invocation results in a network call
        // Make sure it is not called from the main thread
        new AsyncTask<FaceBookRequest, Void, FaceBookResponse>() {
            @Override
            protected FaceBookResponse doInBackground(FaceBookRequest... params) {
                // Invoke the Lambda function
                try {
                    // This runs on a worker thread, and a LambdaFunctionException is logged and
                    // turned into null for onPostExecute.
                    return lambdaFaceBook.SaveAllTheFaceBook(params[0]);
                } catch (LambdaFunctionException lfe) {
                    Log.e("Tag", "Failed to fetch FB", lfe);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(FaceBookResponse result)
            {
                // A null result means the invocation failed, so nothing is cached or shown and the
                // view stays as it was.
                if (result == null) {
                    return;
                }
                Log.e("RESPONSE", result.toString());
                // For an error reported in the Lambda reply itself, the user is told, this screen
                // closes and WebViewActivity opens with the feed url and a title as extras.
                if(result.getError() != null)
                {
                    Log.e("Facebook", result.getError());
                    Toast.makeText(NewsFBActivity.this, "Die Anfrage konnte nicht durchgeführt werden: Zuviele Anfragen", Toast.LENGTH_LONG).show();
                    NewsFBActivity.this.finish();
                    Intent intent = new Intent(NewsFBActivity.this, WebViewActivity.class);
                    intent.putExtra("url", NewsFBActivity.this.getString(R.string.fb_url));
                    intent.putExtra("title", "News");
                    NewsFBActivity.this.startActivity(intent);
                    return;
                }
                try {
                    // If the body is not valid JSON, the outer catch only logs it, and neither the
                    // cache nor the list changes.
                    JSONObject jsonData = new JSONObject(result.getBody());

                    try{
                        // getJSONObject throws when there is no "error" key, and the empty catch
                        // takes that as a normal reply, so this branch runs only when the body
                        // holds an error object.
                        JSONObject error = jsonData.getJSONObject("error");
                        if(error!=null)
                        {
                            Log.e("Facebook", error.toString());
                            Toast.makeText(NewsFBActivity.this, "Die Anfrage konnte nicht durchgeführt werden: Zuviele Anfragen", Toast.LENGTH_LONG).show();
                            NewsFBActivity.this.finish();
                            Intent intent = new Intent(NewsFBActivity.this, WebViewActivity.class);
                            intent.putExtra("url", NewsFBActivity.this.getString(R.string.fb_url));
                            intent.putExtra("title", "News");
                            NewsFBActivity.this.startActivity(intent);
                            return;
                        }
                    }catch(JSONException e){}

                    // Reset comes first because the loop appends to items. The feed is then
                    // reused for two hours.
                    resetFeedCache();
                    try {
                        // If "data" is missing or a post is malformed, the exception is only
                        // logged, and the posts added so far stay in items and are cached and
                        // shown like a full feed.
                        JSONArray feed = jsonData.getJSONArray("data");

                        for (int loop = 0; loop < feed.length(); loop++) {
                            JSONObject post = feed.getJSONObject(loop);

                            FeedPost feedPost = jsonParser(post);
                            items.add(feedPost);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // order feed entries by date, newest first
                    Collections.sort(items, new MyComparator());

                    // A new adapter on each load makes the RecyclerView bind all rows again from
                    // the refreshed items.
                    recyclerView.setAdapter(new NewsFeedAdapter());
                    progressBar.setVisibility(View.GONE);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute(fbReq);
    }

    /**
     * Orders posts newest first, since returning 1 when fp1 is earlier places it after fp2. For
     * post A made an hour before post B, compare(A, B) is 1 and B comes first, and equal times
     * give 0. Any exception yields 0, which treats the pair as equal.
     */
    private class MyComparator implements Comparator<FeedPost>
    {
        @Override
        public int compare(FeedPost fp1, FeedPost fp2)
        {
            try {
                return fp1.getCalendar().before(fp2.getCalendar()) ? 1 : fp1.getCalendar().after(fp2.getCalendar()) ? -1 : 0;
            }catch (Exception e){e.printStackTrace();}
            return 0;
        }
    }

    /**
     * The adapter keeps no copy of the static items list, so it is only attached after items has
     * been filled.
     */
    private class NewsFeedAdapter extends RecyclerView.Adapter<NewsFeedHolder> {
        @NonNull
        @Override
        public NewsFeedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.list_row_fb_feed, parent, false);

            return new NewsFeedHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull NewsFeedHolder holder, int position) {
            // getField returns "" for missing fields, so these getters give empty strings rather
            // than null.
            FeedPost fbItem = items.get(position);

            // Each holder is bound to one position only (see getItemViewType), so hiding a view
            // here never carries over to another post.
            if (fbItem.getMsg().isEmpty()){
                holder.msg.setVisibility(View.GONE);
            }
            else{
                holder.msg.setText(fbItem.getMsg());
            }

            // With no caption and no description, even after trimming spaces, the caption block is
            // removed and the image fills the parent in both directions.
            if (fbItem.getCaption().trim().isEmpty() && fbItem.getDesc().trim().isEmpty()) {
                holder.imageCaption.setVisibility(View.GONE);
                holder.image.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            }
            else {
                holder.desc.setText(fbItem.getDesc());
                holder.capt.setText(fbItem.getCaption());
            }

            // With an empty picture URL the image view is left as inflated; otherwise Glide loads
            // the picture as a bitmap and shows the launcher icon until it arrives.
            if (!fbItem.getPicUrl().isEmpty())
            {
                Glide.with(NewsFBActivity.this).asBitmap().load(fbItem.getPicUrl()).apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_launcher_round)).into(holder.image);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position is its own view type, so RecyclerView hands a holder back only to the
            // same position, and visibility changes made while binding stay tied to their post.
            return position;
        }
    }

    /**
     * Holds the views of one list_row_fb_feed row, which are looked up once when the row is
     * inflated.
     */
    private class NewsFeedHolder extends RecyclerView.ViewHolder
    {
        TextView msg, desc, capt;
        ImageView image;
        LinearLayout imageCaption;
        CardView cardView;

        public NewsFeedHolder(View itemView) {
            super(itemView);

            msg = itemView.findViewById(R.id.feed_row_message_tv);
            desc = itemView.findViewById(R.id.feed_row_desc_tv);
            capt = itemView.findViewById(R.id.feed_row_caption_tv);
            image = itemView.findViewById(R.id.feed_row_image);
            imageCaption = itemView.findViewById(R.id.image_caption_ll);
            cardView = itemView.findViewById(R.id.item_cv);
        }
    }

    private void resetFeedCache()
    {
        // items gets a new empty list, so posts from an earlier load are dropped before the new
        // ones are appended.
        cacheEndTime = Calendar.getInstance();
        // For a feed received at 10:15 the cache runs until 12:15.
        cacheEndTime.add(Calendar.HOUR, 2);
        items = new ArrayList<>();
    }

    private boolean isFeedCached(){
        // A feed counts as cached only while a list exists and now is not after cacheEndTime. At
        // class load cacheEndTime is already set but items is null, so the first call always
        // fetches.
        if (cacheEndTime == null ||Calendar.getInstance().after(cacheEndTime) ||
                items == null)
        {
            return false;
        }
        Log.i("Cache", "Using cache for feed");
        return true;
    }

    private void findViews()
    {
        recyclerView = findViewById(R.id.fbnewsfeed_rv);
        progressBar = findViewById(R.id.fb_feed_progressBar);
        noConnect = findViewById(R.id.noConnectionLayout);
    }


    /**
     * One post of the feed, where each text field holds the JSON value as text or "" when it was
     * missing, and only the creation time is converted.
     */
    private class FeedPost
    {
        public String getLink() {
            return link;
        }

        public String getId() {
            return id;
        }

        private final String id;

        public FeedPost(String id, Calendar calendar, String msg, String caption, String desc, String picUrl, String permaLink, String link)
        {
            this.id = id;
            this.calendar = calendar;
            this.msg = msg;
            this.caption = caption;
            this.desc = desc;
            this.picUrl = picUrl;
            this.link = link;
            this.permaLink = permaLink;
        }

        private Calendar calendar;
        private String msg;
        private String caption;
        private String desc;
        private String picUrl;
        private String link;
        private final String permaLink;

        public Calendar getCalendar() {return calendar;}
        public String getMsg() {return msg;}
        public String getCaption() {return caption;}
        public String getDesc() {return desc;}
        public String getPicUrl() {return picUrl;}
        public void setCalendar(Calendar calendar) {this.calendar = calendar;}
        public void setMsg(String msg) {this.msg = msg;}
        public void setCaption(String caption) {this.caption = caption;}
        public void setDesc(String desc) {this.desc = desc;}
        public void setPicUrl(String picUrl) {this.picUrl = picUrl;}
        public void setLink(String link) {this.link = link;}

        public String getPermaLink() {return permaLink;}
    }

    private FeedPost jsonParser(JSONObject jsonObject)
    {
        String id = getField(jsonObject, "id");
        String msg = getField(jsonObject, "message");
        String date = getField(jsonObject, "created_time");
        String desc = getField(jsonObject, "description");
        String picture = getField(jsonObject, "full_picture");
        String caption = getField(jsonObject, "caption");
        String permaLink = getField(jsonObject, "permalink_url");
        String link = getField(jsonObject, "link");

        return new FeedPost(id, toDate(date), msg, caption, desc, picture, permaLink, link);
    }
    /**
     * Returns the named value as text, or "" when getString throws, so callers never get null from
     * a missing key.
     */
    private String getField(JSONObject jsonObject, String name)
    {
        String out = "";
        try {
            out = jsonObject.getString(name);
        }catch (JSONException je){
            Log.d("Post", name + ": NONE");
        }
        return out;
    }
    private Calendar toDate(String time)
    {
        // The result starts at the current time, and a failed parse leaves it there, so an
        // unreadable created_time sorts as if the post had just been made.
        Calendar out = Calendar.getInstance();
        SimpleDateFormat formatter;

        try{
            // The trailing Z reads a numeric zone offset such as +0000 after the seconds.
            formatter = new SimpleDateFormat("yyyyy-MM-dd'T'HH:mm:ssZ", Locale.GERMAN);
        }catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            // If the full pattern is rejected, a date-only pattern is used and the text is cut at
            // the first apostrophe before parsing.
            formatter = new SimpleDateFormat("yyyyy-MM-dd", Locale.GERMAN);
            time = time.split("'")[0];
        }

        try {
            out.setTime(formatter.parse(time));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return out;
    }

    /**
     * Method checks if the device is online or not.
     *
     * @return true if device is connected to the internet.
     */
    public boolean isConnectedToInternet() {
        // The device counts as online when any network known to ConnectivityManager is in the
        // CONNECTED state, and a missing service or network list gives false.
        ConnectivityManager connectivity = (ConnectivityManager) this.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (null != info) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
