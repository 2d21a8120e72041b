/*
 * Spinner adapter over a fixed string array that draws both the closed spinner and each drop-down
 * row the same way. Both view methods run the same steps: reuse or inflate the platform
 * simple_spinner_item layout, then set the item text, centred gravity and g_iColor on its text1
 * view. A positive g_iTextSize also overrides the text size. Row text is read from items by
 * position, so items must stay aligned with the array given to the constructor.
 */
package me.ObroZa.ZeRi;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MySpinnerAdapter extends ArrayAdapter<String> {  
	public Context context;
	/**
	 * Labels read by position in both view methods; the constructor sets it to the same array
	 * passed to the superclass.
	 */
	public String [] items = {};
	/**
	 * Text size for every row; 0 or below keeps the layout's size.
	 */
	public int		g_iTextSize = 0;
	/**
	 * Text colour applied to every row, black unless changed before the views are built.
	 */
	public int		g_iColor = Color.BLACK ;
	
    public MySpinnerAdapter(Context context, int textViewResourceId, String[] objects) {  
        super(context, textViewResourceId, objects);  
        this.items = objects;
        this.context = context; 
    }  
    @Override  
    public View getDropDownView(int position, View convertView, ViewGroup parent) {  
        // A recycled view keeps its old text and style, so every property below is set again on
        // each call.
        if (convertView == null) {     
            LayoutInflater inflater = LayoutInflater.from(context);  
            // Drop-down rows are inflated from the spinner item layout too, so they match the
            // closed spinner's look.
            convertView = inflater.inflate(android.R.layout.simple_spinner_item,parent,false);    
        }  
        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);  
        tv.setText(items[position]); 
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tv.setTextColor(g_iColor);
		// When the size is not positive, a recycled view keeps whatever size it already had.
		if( g_iTextSize>0 ) tv.setTextSize(g_iTextSize);
    	return convertView;  
    }
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        if (convertView == null) {     
            LayoutInflater inflater = LayoutInflater.from(context);  
            convertView = inflater.inflate(android.R.layout.simple_spinner_item,parent,false);    
        }  
        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);  
        tv.setText(items[position]); 
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tv.setTextColor(g_iColor);
		if( g_iTextSize>0 ) tv.setTextSize(g_iTextSize);
    	return convertView;  
    }
}
