/*
 * Groups the payment calls shown on one row, and defines a call as a logo bitmap, a display name
 * and a flag string. PayAgentCall is an inner class, so each call is created through an enclosing
 * PayAgentItem instance.
 */
package com.bramelio.plugin.template.list.unity;

import android.graphics.Bitmap;

import com.bramelio.plugin.template.list.impl.ListItemCall;

import java.util.ArrayList;

public class PayAgentItem implements ListItemCall {
	private ArrayList<PayAgentCall> item_list = null;
	/**
	 * Only the list's initial capacity; setPayAgentCall does not cap the list at this size.
	 */
	public final int ITEM_FILL_SIZE = 3;
	
	public PayAgentItem() {
		item_list = new ArrayList<PayAgentCall>(ITEM_FILL_SIZE);
	}
	
	public PayAgentItem( PayAgentCall item ,PayAgentCall item2, PayAgentCall item3) {
		item_list = new ArrayList<PayAgentCall>(ITEM_FILL_SIZE);
		// The first call is added even when null, while the other two are skipped when null.
		item_list.add(item);
		if(item2 != null){
			item_list.add(item2);
		}
		if(item3 != null){
			item_list.add(item3);
		}
		
	}
	
	public int getItemSize(){
		return item_list.size();
	}
	
	public PayAgentCall getPayAgentCall(int index){
		return item_list.get(index);
	}
	
	public void setPayAgentCall(PayAgentCall item){
		if(item != null){
			item_list.add(item);
		}
	}
	
	
	
	public class PayAgentCall {
		private Bitmap pay_logo = null;
		private String pay_name = null;
		private String pay_flag = null;
	
		public PayAgentCall(Bitmap bitmap, String name, String flag) {
			pay_logo = bitmap;
			pay_name = name;
			pay_flag = flag;
		}

		public String getPay_flag() {
			return pay_flag;
		}

		public Bitmap getPay_logo() {
			return pay_logo;
		}

		public String getPay_name() {
			return pay_name;
		}

		public void setPay_flag(String pay_flag) {
			this.pay_flag = pay_flag;
		}

		public void setPay_logo(Bitmap pay_logo) {
			this.pay_logo = pay_logo;
		}

		public void setPay_name(String pay_name) {
			this.pay_name = pay_name;
		}
		
	}
}
