/*
 * Shows the signed-in user's past orders in a pull-to-refresh list, loaded six at a time from a
 * remote order service by HTTP POST. A pull on the header and a change of filter both go through
 * onRefresh, which resets the page counter and runs RequestOrderInfo to replace the list. A pull
 * on the footer runs an inline task that appends the next page instead. Both tasks share
 * orderInfos, index and search, parse the same JSON reply into OrderInfo objects, and swap one of
 * two hint header views in and out of the list. Tapping an order opens ConfirmedActivity with its
 * code, source and status, and the filter screen sends a new search string back through
 * onActivityResult.
 */
package com.example.zaitusiji.caozuo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.bean.OrderInfo;
import com.example.zaitusiji.pull_to_refresh_listview.RefreshListView;
import com.example.zaitusiji.searchorder.ConfirmedActivity;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.DialogUtil;
import com.example.zaitusiji.toosl.MyHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史运单
 */
public class HistoryOrderActivity extends BaseActivity implements RefreshListView.OnHeaderRefreshListener,
        RefreshListView.OnFooterRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout backTv;                // 返回
    private TextView chooseTv;                  // 刷选
    /**
     * The refresh listeners are attached to this view, while the adapter and the hint headers go
     * on order_hirstory_list.
     */
    private RefreshListView orderCompletedList; // 刷新列表
    private ListView order_hirstory_list;
    private RelativeLayout rl_load;             // 加载进度
    /**
     * Backing list for the adapter, created once and never reassigned in this class; header loads
     * clear and refill it, and footer loads append to it.
     */
    private List<OrderInfo> orderInfos = new ArrayList<>(); // 订单数据
    private HirstoryAdapter hirstoryAdapter;                // 适配器
    /**
     * Sent as pageindex. It is 0 for the first request, set to 1 after a successful header load,
     * and incremented after each successful footer load, so the pages requested run 0, 1, 2 and so
     * on; a failed footer load leaves it unchanged, so the next pull asks for the same page again.
     */
    private int index = 0;      // 当前页数
    /**
     * Filter sent with every request: four empty fields by default, replaced by whatever string
     * the filter screen returns.
     */
    private String search = "{'fhr':'','shr':'','cftime':'','ddtime':''}";  // 查询条件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hirstory_order);
        // init must run before the task starts, because the task's callbacks use the views and
        // adapter it sets up.
        init();
        // Initial load. The nine arguments map by position to doInBackground's parameters: the
        // credentials, the filter, then role "1", point "3", an empty orderby, sort "asc", the
        // page index and a page size of "6".
        new RequestOrderInfo().execute(account, skey, search, "1", "3", "", "asc", "" + index, "6");
    }

    private void init() {
        backTv = (LinearLayout) findViewById(R.id.backTv);
        chooseTv = (TextView) findViewById(R.id.chooseTv);
        rl_load = (RelativeLayout) findViewById(R.id.rl_load);
        orderCompletedList = (RefreshListView) findViewById(R.id.chooseCarList);
        order_hirstory_list = (ListView) findViewById(R.id.order_hirstory_list);

        // Built over the same orderInfos list that the tasks fill; it is attached to the list only
        // when a header load finishes, in onPostExecute.
        hirstoryAdapter = new HirstoryAdapter(this, orderInfos);

        backTv.setOnClickListener(this);
        chooseTv.setOnClickListener(this);
        orderCompletedList.setOnHeaderRefreshListener(this);
        orderCompletedList.setOnFooterRefreshListener(this);
        order_hirstory_list.setOnItemClickListener(this);
    }

    @Override
    public void onHeaderRefresh(RefreshListView view) {
        onRefresh();
    }

    /**
     * Used by both the pull-down and a filter change; resetting index to 0 fetches the first page,
     * and RequestOrderInfo then replaces the rows rather than appending them.
     */
    private void onRefresh() {
        index = 0;
        new RequestOrderInfo().execute(account, skey, search, "1", "3", "", "asc", "" + index, "6");
    }

    /**
     * Header-refresh loader: fetches one page on a background thread and, back on the UI thread,
     * replaces orderInfos with it.
     */
    private class RequestOrderInfo extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both hint headers are removed before each load so that at most one is ever in the
            // list, since onPostExecute may add one back.
            order_hirstory_list.removeHeaderView(toastHeaderView);
            order_hirstory_list.removeHeaderView(noNetToast);
        }

        @Override
        protected String doInBackground(String... params) {
            String telephone = params[0];
            String ske = params[1];
            String search = params[2];
            String role = params[3];
            String point = params[4];
            String orderby = params[5];
            String sort = params[6];
            String pageindex = params[7];
            String pagesize = params[8];

            // Stays null unless the server answers 200; protocol and I/O errors are only logged,
            // so every failure reaches onPostExecute as null and takes its no-network branch.
            String result = null;
            HttpClient httpClient = MyHttpClient.getHttpClient();
            HttpPost httpPost = new HttpPost("https://www.freight-app.example/webservice/orderservice.asmx/Goods");
            // The request fields are built by logic.zaitu from the nine values and then
            // form-encoded as UTF-8.
            List<NameValuePair> list = logic.zaitu(telephone, ske, search, role, point, orderby, sort, pageindex, pagesize);
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                HttpResponse response = httpClient.execute(httpPost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(response.getEntity());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null reply and an empty reply both count as a failed load.
            if (result != null && !"".equals(result)) {
                try {
                    // Any non-empty reply empties the list here, before it is parsed or its rt
                    // code is checked, so an error code or a JSON failure also leaves the list
                    // empty.
                    if (orderInfos != null && orderInfos.size() > 0) {
                        orderInfos.clear();
                        hirstoryAdapter.notifyDataSetChanged();
                    }
                    JSONObject object = new JSONObject(result);
                    // 返回状态
                    String rt = object.getString("rt");
                    String msg = object.getString("rtmsg");
                    // rt "0" marks success; index becomes 1 so that the next footer pull asks for
                    // page 1 after this page 0.
                    if ("0".equals(rt)) {
                        index = 1;
                        String orderStr = object.getString("orders");
                        JSONArray array = new JSONArray(orderStr);
                        for (int i = 0; i < array.length(); i++) {
                            // Each element must carry every key read below; a missing key or a
                            // value of the wrong type throws a JSONException, caught below, and
                            // items added before it stay in the list.
                            JSONObject jsonObject = (JSONObject) array.get(i);
                            OrderInfo info = new OrderInfo();
                            info.setAllcount(jsonObject.getInt("allcount"));
                            info.setDatasource(jsonObject.getInt("datasource"));
                            info.setGoodsname(jsonObject.getString("goodsname"));
                            info.setYushupicturs(jsonObject.getString("yushupicturs"));
                            info.setDatastatus(jsonObject.getInt("datastatus"));
                            info.setGoodscount(jsonObject.getString("goodscount"));
                            info.setOrdercode(jsonObject.getString("ordercode"));
                            info.setIszhuanyun(jsonObject.getInt("iszhuanyun"));
                            info.setLastyunshuren(jsonObject.getString("lastyunshuren"));
                            info.setLastname(jsonObject.getString("lastname"));
                            info.setFayundi(jsonObject.getString("fayundi"));
                            info.setFahuomudidi(jsonObject.getString("fahuomudidi"));
                            info.setYunshuren(jsonObject.getString("yunshuren"));
                            info.setYunshurenname(jsonObject.getString("yunshurenname"));
                            info.setYunshurenpic(jsonObject.getString("yunshurenpic"));
                            info.setFahuoDate(jsonObject.getString("fahuoDate"));
                            info.setYudaori(jsonObject.getString("yudaori"));
                            info.setSuccDate(jsonObject.getString("succDate"));
                            info.setWeightsizecount(jsonObject.getString("weightsizecount"));
                            info.setFahuorenphone(jsonObject.getString("fahuorenphone"));
                            info.setFahuoren(jsonObject.getString("fahuoren"));
                            info.setShouhuoren(jsonObject.getString("shouhuoren"));
                            info.setMocode(jsonObject.getInt("mocode"));
                            info.setNousual(jsonObject.getString("nousual"));
                            info.setSx(jsonObject.getDouble("shixiao"));
                            info.setFw(jsonObject.getDouble("fuwu"));
                            info.setZs(jsonObject.getDouble("zhisun"));
                            info.setKind(jsonObject.getString("kind"));
                            info.setIsviewer(jsonObject.getString("isviewer"));
                            orderInfos.add(info);
                        }
                    } else if (msg.startsWith("权限错误")) {
                        DialogUtil.showDialog(HistoryOrderActivity.this);
                    } else {
                        // Any other code: the hint header is added only when the list is empty,
                        // which after the clear above is always the case here.
                        if (orderInfos.size() == 0) {
                            order_hirstory_list.addHeaderView(toastHeaderView);
                        }
                        Toast.makeText(HistoryOrderActivity.this, R.string.pull_to_refresh_header_load, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HistoryOrderActivity.this, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
                }
            } else {
                // No reply: the no-network header is added only when nothing is listed; the list
                // was not cleared on this path, so earlier rows stay visible.
                if (orderInfos.size() == 0) {
                    order_hirstory_list.addHeaderView(noNetToast);
                }
                Toast.makeText(HistoryOrderActivity.this, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
            }
            // Ends the pull animation whatever the outcome.
            orderCompletedList.onHeaderRefreshComplete();
            // Attaching the adapter here, after headers have been added or removed, redraws the
            // list from orderInfos on every header load; rl_load is then hidden so the loading
            // overlay goes away after the first result.
            order_hirstory_list.setAdapter(hirstoryAdapter);
            rl_load.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFooterRefresh(RefreshListView view) {
        // Footer loader: the same request as RequestOrderInfo but with the current index, and on
        // success it appends the page instead of clearing the list.
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                order_hirstory_list.removeHeaderView(toastHeaderView);
                order_hirstory_list.removeHeaderView(noNetToast);
            }

            @Override
            protected String doInBackground(String... params) {
                String telephone = params[0];
                String ske = params[1];
                String search = params[2];
                String role = params[3];
                String point = params[4];
                String orderby = params[5];
                String sort = params[6];
                String pageindex = params[7];
                String pagesize = params[8];

                String result = null;
                HttpClient httpClient = MyHttpClient.getHttpClient();
                HttpPost httpPost = new HttpPost("https://www.freight-app.example/webservice/orderservice.asmx/Goods");
                List<NameValuePair> list = logic.zaitu(telephone, ske, search, role, point, orderby, sort, pageindex, pagesize);
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                    HttpResponse response = httpClient.execute(httpPost);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        result = EntityUtils.toString(response.getEntity());
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // 返回状态
                        String rt = object.getString("rt");
                        String msg = object.getString("rtmsg");
                        if ("0".equals(rt)) {
                            // Advances only after a successful reply. For example, after the first
                            // load index is 1, this request fetched page 1, and index becomes 2
                            // for the next pull.
                            index++;
                            String orderStr = object.getString("orders");
                            JSONArray array = new JSONArray(orderStr);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = (JSONObject) array.get(i);
                                OrderInfo info = new OrderInfo();
                                info.setAllcount(jsonObject.getInt("allcount"));
                                info.setDatasource(jsonObject.getInt("datasource"));
                                info.setGoodsname(jsonObject.getString("goodsname"));
                                info.setYushupicturs(jsonObject.getString("yushupicturs"));
                                info.setDatastatus(jsonObject.getInt("datastatus"));
                                info.setGoodscount(jsonObject.getString("goodscount"));
                                info.setOrdercode(jsonObject.getString("ordercode"));
                                info.setIszhuanyun(jsonObject.getInt("iszhuanyun"));
                                info.setLastyunshuren(jsonObject.getString("lastyunshuren"));
                                info.setLastname(jsonObject.getString("lastname"));
                                info.setFayundi(jsonObject.getString("fayundi"));
                                info.setFahuomudidi(jsonObject.getString("fahuomudidi"));
                                info.setYunshuren(jsonObject.getString("yunshuren"));
                                info.setYunshurenname(jsonObject.getString("yunshurenname"));
                                info.setYunshurenpic(jsonObject.getString("yunshurenpic"));
                                info.setFahuoDate(jsonObject.getString("fahuoDate"));
                                info.setYudaori(jsonObject.getString("yudaori"));
                                info.setSuccDate(jsonObject.getString("succDate"));
                                info.setWeightsizecount(jsonObject.getString("weightsizecount"));
                                info.setFahuorenphone(jsonObject.getString("fahuorenphone"));
                                info.setFahuoren(jsonObject.getString("fahuoren"));
                                info.setShouhuoren(jsonObject.getString("shouhuoren"));
                                info.setMocode(jsonObject.getInt("mocode"));
                                info.setNousual(jsonObject.getString("nousual"));
                                info.setSx(jsonObject.getDouble("shixiao"));
                                info.setFw(jsonObject.getDouble("fuwu"));
                                info.setZs(jsonObject.getDouble("zhisun"));
                                info.setKind(jsonObject.getString("kind"));
                                info.setIsviewer(jsonObject.getString("isviewer"));
                                orderInfos.add(info);
                            }
                        } else if (msg.startsWith("权限错误")) {
                            DialogUtil.showDialog(HistoryOrderActivity.this);
                        } else {
                            Toast.makeText(HistoryOrderActivity.this, R.string.pull_to_refresh_footer_load, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Parse errors here are only logged, with no toast, unlike in the header
                        // loader.
                        e.printStackTrace();
                    }
                } else {
                    // No reply: the no-network header is added only when the list is empty; rows
                    // already loaded are kept.
                    if (orderInfos.size() == 0) {
                        order_hirstory_list.addHeaderView(noNetToast);
                    }
                    Toast.makeText(HistoryOrderActivity.this, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
                }
                // Runs on every outcome so the pull animation stops and the appended rows are
                // shown through notifyDataSetChanged, without attaching the adapter again.
                orderCompletedList.onFooterRefreshComplete();
                hirstoryAdapter.notifyDataSetChanged();
            }
        }.execute(account, skey, search, "1", "3", "", "asc", "" + index, "6");
    }

    /**
     * 得到电话号
     */
    public String getAccount() {
        return account;
    }

    /**
     * 得到密钥
     */
    public String getSkey() {
        return skey;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backTv:
                finish();
                break;
            case R.id.chooseTv:
                Intent intent = new Intent(this, HirstoryChooseActivity.class);
                // Request code 1 is the one onActivityResult matches to read the filter.
                startActivityForResult(intent, 1);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The string returned under the extra "result" replaces search for all later
                    // requests, footer loads included, and the list is then reloaded from the
                    // first page.
                    search = data.getStringExtra("result");
                    onRefresh();
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        position -= order_hirstory_list.getHeaderViewsCount(); // "暂无数据"等提示头不是运单
        // Tapping a hint header gives a negative position and does nothing; for example, with the
        // hint header present, row 0 maps to -1, and with no header, row 2 is the third order.
        if (position < 0) return;
        Class<ConfirmedActivity> c = ConfirmedActivity.class;
        int datasource = orderInfos.get(position).getDatasource();
        int datastatus = orderInfos.get(position).getDatastatus();
        String ordercode = orderInfos.get(position).getOrdercode();
        // openClass, inherited from BaseActivity, receives the order code, data source and data
        // status of the tapped order.
        openClass(c, ordercode, datasource, datastatus);
    }
}
