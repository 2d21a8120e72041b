/*
 * Binds a list of string-keyed maps into rows inflated from one layout resource. getView pairs
 * each key in mFrom with the view id at the same index in mTo. Every key but the last fills a text
 * view with the value's string form. The last value is parsed as an int resource id and set as the
 * background of the final view, which is cast to an image view. A positive g_iTextSize overrides
 * the size of every text view.
 */
package me.ObroZa.ZeRi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class MyListItemAdapter  extends BaseAdapter
{
	/**
	 * Text size applied to each text view in getView; 0 or below keeps the layout's own size.
	 */
	public int		g_iTextSize = 0;

	private int                    mResource;  
	private Context                context;  
	/**
	 * Parallel to mFrom: key mFrom[i] goes to view id mTo[i], so both arrays need the same length
	 * and at least one entry.
	 */
	private int[]                  mTo;  
	private String[]               mFrom;  
	private List<? extends Map<String, ?>> mData;  
	private LayoutInflater         mLayoutInflater;  
		  
	public MyListItemAdapter(Context context, List<? extends Map<String, ?>> data, 
			int resource, String[] from, int[] to)  
	{        
		this.context = context;  
		mData = data;  
		mResource = resource;    
		mFrom = from;  
		mTo = to;  
		mLayoutInflater = (LayoutInflater) context.  
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}  

	@Override  
	public int getCount()  
	{  
		return mData.size();  
	}  
	@Override  
	public Object getItem(int position)  
	{  
		return mData.get(position);  
	}  
	@Override  
	public long getItemId(int position)  
	{  
		// The row id is just the position.
		return position;  
	}  

	@Override  
	public View getView(int position, View convertView, ViewGroup parent)  
	{  
		// A new row is inflated on every call and convertView is ignored, so no row is reused.
		View layout = mLayoutInflater.inflate(mResource, parent, false);  
		int i;
		// All targets but the last are text views; the last one is an image
		for( i=0;i<mTo.length-1;i++)  
		{  
			TextView Txtview = (TextView)layout.findViewById(mTo[i]);  
			Txtview.setText(mData.get(position).get(mFrom[i]).toString());  
			if( g_iTextSize>0 ) Txtview.setTextSize(g_iTextSize);
		}
		// After the loop i equals mTo.length-1, so this addresses the final target and key.
		ImageView ImageView = (ImageView)layout.findViewById(mTo[i]);  
		// The value is read through toString and parsed, so it may be an Integer or a numeric
		// String; anything non-numeric throws NumberFormatException.
		int Key = Integer.parseInt(mData.get(position).get(mFrom[i]).toString());
		ImageView.setBackgroundResource(Key);
		return layout;  
	}      
}
