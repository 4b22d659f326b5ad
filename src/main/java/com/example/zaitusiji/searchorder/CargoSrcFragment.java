/*
 * Shows a pull-to-refresh list of public cargo listings, fetched by a form-encoded POST to a web
 * service, and opens a detail screen when a row is tapped. A header pull or setValue runs
 * RequestCargoInfo, which resets paging, clears cargoSrcList and refills it with the first page. A
 * footer pull runs an anonymous task that appends the next page and advances pageIndex. Both tasks
 * take their request values as strings when started and change cargoSrcList only in onPostExecute,
 * on the UI thread. A row deleted on the detail screen comes back through onActivityResult and is
 * removed by deleteValue.
 */
package com.example.zaitusiji.searchorder;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.TingDanXiangQingActivity;
import com.example.zaitusiji.pull_to_refresh_listview.RefreshListView;
import com.example.zaitusiji.pull_to_refresh_listview.RefreshListView.OnFooterRefreshListener;
import com.example.zaitusiji.pull_to_refresh_listview.RefreshListView.OnHeaderRefreshListener;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.Logic;
import com.example.zaitusiji.toosl.MyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a child of ListenCargoInfoActivity, which it reaches through getParent() to show a
 * dialog when the server reports a permission error.
 */
public class CargoSrcFragment extends BaseActivity implements OnHeaderRefreshListener,
        OnFooterRefreshListener,OnItemClickListener {
    private static final String TAG = "CargoSrcFragment";
    /**
     * Cast from getParent() in onCreate; used only to call showDialog when a reply's rtmsg starts
     * with the permission-error prefix.
     */
    private ListenCargoInfoActivity listenCargoInfoActivity;

    /**
     * Loading overlay, made visible by setValue and hidden when the first-page task finishes.
     */
    private RelativeLayout rl_loading;
    /**
     * Refresh container that raises the header and footer callbacks; fragment_cargo_src_list holds
     * the adapter, the toast header views and the item clicks.
     */
    private RefreshListView lv_cargo_src;
    private ListView fragment_cargo_src_list;
    private CargoInfoAdapter mCargoInfoAdapter;
    /**
     * Next page number to request. Tracing it: refresh sends 0, and a successful first page sets
     * 1; each successful footer load then adds one, so after pages 0, 1 and 2 it is 3.
     */
    private int pageIndex = 0;

    /**
     * "全国" means no city filter; both tasks send an empty string in its place.
     */
    private String city_src = "全国";
    private String city_des = "全国";
    /**
     * Sent unchanged as the goods-type parameter; nothing in this class changes it.
     */
    private String goodsTypeName = "0";//货物类型


    /**
     * The activity itself, used for the adapter, toasts, Logic and the request body.
     */
    private Context mContext;

    private RequestCargoInfo requestCargoInfo;

    /**
     * Same list instance the adapter wraps, so every add, remove or clear needs
     * notifyDataSetChanged before the screen shows it.
     */
    private List<ListenCargoSrc> cargoSrcList;

    public CargoSrcFragment()
    {
        // Only stores the reference; nothing uses it as a Context until onCreate.
        mContext = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cargo_src);
        // Requires this activity to be embedded in a ListenCargoInfoActivity; any other parent
        // type makes this cast throw.
        listenCargoInfoActivity = ((ListenCargoInfoActivity)getParent());

        // Runs after setContentView, because findViewById needs the inflated layout.
        init();
    }

    public void init()
    {
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        cargoSrcList = new ArrayList<ListenCargoSrc>();
        mCargoInfoAdapter = new CargoInfoAdapter(mContext, cargoSrcList);
        lv_cargo_src = (RefreshListView) findViewById(R.id.lv_cargo_src);
        fragment_cargo_src_list = (ListView) findViewById(R.id.fragment_cargo_src_list);

        // Only registers listeners; nothing loads here, so the first data arrives from a header
        // pull or setValue.
        lv_cargo_src.setOnHeaderRefreshListener(this);
        lv_cargo_src.setOnFooterRefreshListener(this);
        fragment_cargo_src_list.setOnItemClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the analytics session; it is paired with onResume below.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHeaderRefresh(RefreshListView view) {
        refresh();
    }

    private void refresh()
    {
        // Page 0 must be set before execute, because the page number is turned into a string when
        // the task starts. The six values follow the order doInBackground unpacks: page, from, to,
        // goods type, account, skey.
        pageIndex = 0;
        new RequestCargoInfo().execute(String.valueOf(pageIndex), city_src, city_des, goodsTypeName,account,skey);
    }
    @Override
    public void onFooterRefresh(RefreshListView view) {
        // Appends the next page. pageIndex moves forward only when rt is 0, so a failed load asks
        // for the same page again on the next pull.
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Clears stale messages before loading; removeHeaderView just returns false when
                // the view is not attached.
                fragment_cargo_src_list.removeHeaderView(toastHeaderView);
                fragment_cargo_src_list.removeHeaderView(noNetToast);
            }

            @Override
            protected String doInBackground(String... params) {
                Log.i(TAG, "开始请求服务器：货源信息. pageIndex=" + pageIndex);

                String pageindex = params[0];
                String from = params[1];
                String to = params[2];
                String goodstype = params[3];
                String telephone = params[4];
                String skey = params[5];

                Log.d(TAG, "起点:" + from + ",终点:" + to);

                // Turns the no-filter city name into an empty parameter, e.g. from "全国" to ""
                // becomes from "" and to "".
                if ("全国".equals(to))
                    to = "";
                if ("全国".equals(from))
                    from = "";
                String result = "";

                HttpClient httpClient = MyHttpClient.getHttpClient();
                HttpPost httpPost = new HttpPost("https://api.cargo-board.example/webservice/broadcastservice.asmx/GetPublicGoods");
                Logic logic = new Logic(mContext);
                // Logic.cargoInfoList builds the form fields, which are sent UTF-8 form-encoded.
                List<NameValuePair> params1 = logic.cargoInfoList(pageindex,from,to,goodstype,telephone,skey);
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params1,"UTF-8"));
                    try {
                        HttpResponse httpResponse = httpClient.execute(httpPost);
                        // A status other than 200, or any caught exception below, leaves result
                        // empty; onPostExecute treats that the same as having no network.
                        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            result = EntityUtils.toString(httpResponse.getEntity());
                        }
                    }
                    catch(ClientProtocolException e)
                    {
                        e.printStackTrace();
                    }
                    catch (ConnectTimeoutException e) {
                        e.printStackTrace();
                    }
                    catch (SocketTimeoutException e) {
                        e.printStackTrace();
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // An empty result shows the no-network header and a toast, and leaves pageIndex
                // and the list unchanged.
                if("".equals(result)||result==null)
                {
                    fragment_cargo_src_list.addHeaderView(noNetToast);
                    Toast.makeText(mContext,
                            R.string.load_data_pass,
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    try
                    {
                        // The reply needs an rt code and an rtmsg string. If either is missing, or
                        // the text is not JSON, the catch below skips all list changes, though the
                        // footer is still completed.
                        JSONObject resultObject=new JSONObject(result);
                        String rtmsg = resultObject.getString("rtmsg");
                        // Reads rt as an int, while RequestCargoInfo compares it as the string
                        // "0"; Android's org.json converts between numbers and numeric strings, so
                        // both accept either form.
                        if (resultObject.getInt("rt") == 0)
                        {
                            // The page advances before the orders are read. If an order lacks a
                            // field, the loop stops with the earlier rows already added and the
                            // page already counted.
                            pageIndex++;
                            JSONArray orderJson = resultObject.getJSONArray("orders");

                            Log.i(TAG,"长度为:"+orderJson.length());
                            for(int i=0;i<orderJson.length();i++) {
                                // Every field is read with getString or getInt, which throw when
                                // it is absent, so each order must carry all thirteen keys.
                                JSONObject obj = orderJson.getJSONObject(i);
                                ListenCargoSrc cargoSrc = new ListenCargoSrc();

                                String startDate = obj.getString("begindate");
                                String citySrc = obj.getString("beginqu");
                                String cityDes = obj.getString("endqu");
                                String cargoInfo = obj.getString("goodsinfo");
                                String moCode = obj.getString("mocode");
                                String datacreatedate = obj.getString("datacreatedate");
                                int allcount = obj.getInt("allcount");
                                String datastatus = obj.getString("datastatus");
                                int sendnum = obj.getInt("sendnum");
                                String username = obj.getString("username");
                                String userpic = obj.getString("userpic");
                                String pictures = obj.getString("pictures");
                                int isAuthentic = obj.getInt("isapprove");

                                cargoSrc.setAllcount(allcount);
                                cargoSrc.setDatastatus(datastatus);
                                cargoSrc.setSendnum(sendnum);
                                cargoSrc.setUsername(username);
                                cargoSrc.setUserpic(userpic);
                                cargoSrc.setPictures(pictures);
                                cargoSrc.setCargoInfo(cargoInfo);
                                cargoSrc.setCityDes(cityDes);
                                cargoSrc.setCitySrc(citySrc);
                                cargoSrc.setIsAuthentic(isAuthentic);
                                cargoSrc.setStartDate(startDate);
                                cargoSrc.setMoCode(moCode);
                                cargoSrc.setDatacreatedate(datacreatedate);
                                // New rows go after the existing ones, so pages build up in
                                // request order.
                                cargoSrcList.add(cargoSrc);
                            }
                        }
                        else
                        {
                            // A non-zero rt shows the permission dialog when rtmsg has that
                            // prefix. Otherwise rows already on screen get a toast, and an empty
                            // list gets the empty-result header.
                            if(rtmsg.startsWith("权限错误"))
                            {
                                listenCargoInfoActivity.showDialog();
                            }
                            else if(cargoSrcList.size()>0)
                            {
                                Toast.makeText(mContext,
                                        R.string.pull_to_refresh_footer_load,
                                        Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                fragment_cargo_src_list.addHeaderView(toastHeaderView);
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Runs after every outcome above, so the footer spinner stops and the adapter
                // redraws any rows that were appended.
                lv_cargo_src.onFooterRefreshComplete();
                mCargoInfoAdapter.notifyDataSetChanged();
            }

        }.execute(String.valueOf(pageIndex), city_src,city_des, goodsTypeName,account, skey);
    }

    /**
     * 刷新数据 说白了就是接收从外界传递过来的用户选择的 起点 和 终点
     * @param beginSrc
     * @param endSrc
     */
    public void setValue(String beginSrc,String endSrc)
    {
        // Stores the new route filters and reloads from page 0; the overlay stays visible until
        // RequestCargoInfo.onPostExecute hides it.
        city_src = beginSrc;
        city_des = endSrc;
        rl_loading.setVisibility(View.VISIBLE);
        refresh();
    }

    /**
     * 删除数据
     * @param position
     */
    public void deleteValue(int position)
    {
        // position is an index into cargoSrcList, with header rows already subtracted by
        // onItemClick before it was sent to the detail screen.
        if(position>-1&&cargoSrcList!=null&&cargoSrcList.size()>0)
        {
            cargoSrcList.remove(position);
            mCargoInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * First-page task: it sends the same request as the footer task but replaces the list contents
     * instead of appending.
     */
    class RequestCargoInfo extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fragment_cargo_src_list.removeHeaderView(toastHeaderView);
            fragment_cargo_src_list.removeHeaderView(noNetToast);
        }

        @Override
        protected String doInBackground(String... params) {
            Log.i(TAG, "开始请求服务器：货源信息. pageIndex=" + pageIndex);

            String pageindex = params[0];
            String from = params[1];
            String to = params[2];
            String goodstype = params[3];
            String telephone = params[4];
            String skey = params[5];

            Log.d(TAG, "起点:" + from + ",终点:" + to);

            if ("全国".equals(to))
                to = "";
            if ("全国".equals(from))
                from = "";
            String result = "";
            HttpClient httpClient = MyHttpClient.getHttpClient();
            HttpPost httpPost = new HttpPost("https://api.cargo-board.example/webservice/broadcastservice.asmx/GetPublicGoods");
            Logic logic = new Logic(mContext);
            List<NameValuePair> params1 = logic.cargoInfoList(pageindex,from,to,goodstype,telephone,skey);
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(params1,"UTF-8"));

                try {
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        result = EntityUtils.toString(httpResponse.getEntity());
                    }
                    // Logs the raw reply, or an empty string when the status was not 200.
                    Log.i(TAG,"货源信息为:"+result);
                } catch (ClientProtocolException e) {
                    // Each network failure is logged and leaves result empty, which onPostExecute
                    // handles as no network.
                    Log.d("ClientProtocolException", "连接服务器超时");
                    e.printStackTrace();
                } catch (RejectedExecutionException e) {
                    Log.d("RejectedExecutionException", "连接服务器超时");
                    e.printStackTrace();
                } catch (ConnectTimeoutException e) {
                    Log.d("ConnectTimeoutException", "连接服务器超时");
                    e.printStackTrace();
                } catch (SocketTimeoutException e) {
                    Log.d("ConnectTimeoutException", "连接服务器超时");
                } catch (IOException e) {
                    Log.d("IOException", "连接服务器超时");
                    e.printStackTrace();
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if("".equals(result)||null == result)
            {
                // The no-network header appears only when nothing is listed, so existing rows stay
                // on screen and only the toast shows.
                if(cargoSrcList.size()==0)
                {
                    fragment_cargo_src_list.addHeaderView(noNetToast);
                }
                Toast.makeText(mContext,
                        R.string.load_data_pass,
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                try {
                    // Old rows are cleared only after the reply parses and carries rtmsg, so a
                    // reply that does not parse keeps them. A parsed reply with a non-zero rt
                    // still clears them.
                    JSONObject resultObject = new JSONObject(result);
                    String rtmsg = resultObject.getString("rtmsg");

                    if(cargoSrcList!=null&&cargoSrcList.size()>0)
                    {
                        cargoSrcList.clear();
                        mCargoInfoAdapter.notifyDataSetChanged(); //在这里要调用Notify方法
                    }
                    if ("0".equals(resultObject.getString("rt"))) {
                        // Set to 1 so the next footer pull asks for the second page. It is set
                        // before the orders are read, so a missing field leaves a partial first
                        // page with paging already moved on.
                        pageIndex = 1;
                        JSONArray orderJson = resultObject.getJSONArray("orders");

                        Log.i(TAG, "长度为:" + orderJson.length());
                        for (int i = 0; i < orderJson.length(); i++) {
                            JSONObject obj = orderJson.getJSONObject(i);
                            ListenCargoSrc cargoSrc = new ListenCargoSrc();

                            String startDate = obj.getString("begindate");
                            String citySrc = obj.getString("beginqu");
                            String cityDes = obj.getString("endqu");
                            String cargoInfo = obj.getString("goodsinfo");
                            String moCode = obj.getString("mocode");
                            String datacreatedate = obj.getString("datacreatedate");
                            int allcount = obj.getInt("allcount");
                            String datastatus = obj.getString("datastatus");
                            int sendnum = obj.getInt("sendnum");
                            String username = obj.getString("username");
                            String userpic = obj.getString("userpic");
                            String pictures = obj.getString("pictures");
                            int isAuthentic = obj.getInt("isapprove");

                            cargoSrc.setAllcount(allcount);
                            cargoSrc.setDatastatus(datastatus);
                            cargoSrc.setSendnum(sendnum);
                            cargoSrc.setUsername(username);
                            cargoSrc.setUserpic(userpic);
                            cargoSrc.setPictures(pictures);
                            cargoSrc.setCargoInfo(cargoInfo);
                            cargoSrc.setCityDes(cityDes);
                            cargoSrc.setCitySrc(citySrc);
                            cargoSrc.setIsAuthentic(isAuthentic);
                            cargoSrc.setStartDate(startDate);
                            cargoSrc.setMoCode(moCode);
                            cargoSrc.setDatacreatedate(datacreatedate);
                            cargoSrcList.add(cargoSrc);
                        }


                    }
                    else
                    {
                        if(rtmsg.startsWith("权限错误"))
                        {
                            listenCargoInfoActivity.showDialog();
                        }
                        else if(cargoSrcList.size()==0)
                        {
                            fragment_cargo_src_list.addHeaderView(toastHeaderView);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // The adapter is first attached to the list view here, so it is not shown before the
            // first header refresh completes.
            fragment_cargo_src_list.setAdapter(mCargoInfoAdapter);

            //完成刷新后，要下拉到原位
            lv_cargo_src.onHeaderRefreshComplete();
            rl_loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request code 200 matches the call in onItemClick. The detail screen returns the row
        // position to remove, and the default of -1 means nothing is removed.
        if (requestCode == 200 && resultCode==RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            if(position>-1){
                deleteValue(position);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Toast headers take list positions, e.g. with one header a tap at position 1 becomes
        // index 0, and a tap on the header itself becomes -1 and is ignored.
        position -= fragment_cargo_src_list.getHeaderViewsCount();// 列表头不算在行里
        if (position < 0)
            return;

        if (cargoSrcList != null && !"".equals(cargoSrcList) && cargoSrcList.size()!=0) {
            // The detail screen opens only when denglu() returns false.
            if(!denglu())
            {
                String num = cargoSrcList.get(position).getMoCode();
                Intent intent = new Intent(this, TingDanXiangQingActivity.class);
                intent.putExtra("mocode", num);
                // The index comes back in the result so the matching row can be removed.
                intent.putExtra("position", position);
                startActivityForResult(intent, 200);
            }
        }
    }
}
