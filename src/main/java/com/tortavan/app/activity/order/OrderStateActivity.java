/*
 * Shows the status steps for one order. init reads the order id and status from the extras the
 * detail screen puts in its bundle. initValue adds a header showing the id, attaches the adapter
 * and then calls initData. initData fills the adapter with a fixed list of steps chosen by the
 * status alone.
 */
package com.tortavan.app.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.activity.order.adapter.MyOrderStateAdapter;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.vo.OrderStateDescription;

public class OrderStateActivity extends BaseActivity {
	private TextView orderIDTV;
	private ListView myOrderStateLV;
	private int orderID;
	private int state;
	
	private MyOrderStateAdapter adapter;
	
	@Override
    public void initLayout() {
        setContentView(R.layout.activity_order_state);
    }

    @Override
    public void init() {
    	// The screen must be started with extras. A missing key defaults to 0, and a status of 0
    	// falls into the last branch of initData.
    	Bundle bundle = getIntent().getExtras();
    	orderID = bundle.getInt("orderID", 0);
    	state = bundle.getInt("orderState", 0);
    }

    @Override
    public void initView() { 
    	myOrderStateLV = (ListView)findViewById(R.id.my_order_state_lv);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initValue() {
    	setNavigationLeftButton(0, 0, 0);
    	setNavigationTitle(R.string.str_order_state_tab);
    	
    	View header = View.inflate(this, R.layout.header_order_state_activity_list, null);
    	orderIDTV = (TextView)header.findViewById(R.id.my_order_state_tv);
    	orderIDTV.setText(String.valueOf(orderID));
    	// The header is added before setAdapter because older ListView versions reject
    	// addHeaderView after an adapter is set.
    	myOrderStateLV.addHeaderView(header);
    	if(adapter == null) {
			adapter = new MyOrderStateAdapter(context, myOrderStateLV, state);
			myOrderStateLV.setAdapter(adapter);
		} 
    	initData();
    }
    
    private void initData() {
		// Status 5 gives two steps, closed and then submitted. Status 3 gives three steps ending
		// in the unpaid submission. Any other value gives the same three steps ending in the plain
		// submission. Steps are listed from the last one back to submission.
		if(state == 5) {
			OrderStateDescription stateBean1 = new OrderStateDescription("订单已关闭", "商家已取消");
			OrderStateDescription stateBean2 = new OrderStateDescription("订单已提交", "请耐心等待商家确认");
			adapter.addItem(stateBean1);
			adapter.addItem(stateBean2);
		} else if(state == 3) {
			OrderStateDescription stateBean1 = new OrderStateDescription("订单已完成", "安全送达美食");
			OrderStateDescription stateBean2 = new OrderStateDescription("配送中", "请等待收餐");
			OrderStateDescription stateBean3 = new OrderStateDescription("订单已提交(未付款)", "请耐心等待商家确认");
			adapter.addItem(stateBean1);
            adapter.addItem(stateBean2);
            adapter.addItem(stateBean3);
		} else {
			OrderStateDescription stateBean1 = new OrderStateDescription("订单已完成", "安全送达美食");
			OrderStateDescription stateBean2 = new OrderStateDescription("配送中", "请等待收餐");
			OrderStateDescription stateBean3 = new OrderStateDescription("订单已提交", "请耐心等待商家确认");
			adapter.addItem(stateBean1);
            adapter.addItem(stateBean2);
            adapter.addItem(stateBean3);
		}
    }
}
