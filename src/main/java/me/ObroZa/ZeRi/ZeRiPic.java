/*
 * Draws a five-button menu strip across the top of the view and, below it, has the shared
 * `main.m_zeRi` object draw a calendar panel for the date in `main.m_input`. Touches in the strip
 * pick a column from 0 to 4 and start a dialog, restore the main layout or reset the date to the
 * current time. Touches inside `m_zeRi.g_rcDate` step the year, month, day or hour through helpers
 * that clamp the year to -4712..9999, skip 5–14 October 1582 and call `UpdateYearJieQi` when the
 * year changes. Sizes are computed from a 480x725 reference on the first draw and stored in
 * `Global`, and `onTouchEvent` expects `main.m_zeRi` and `main.m_input` to be set already.
 */
package me.ObroZa.ZeRi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import java.util.Date;

public class ZeRiPic extends View
{
	private Context m_context;
	/**
	 * Static, so once any instance has computed the sizes in `onDraw`, later instances skip that
	 * step while it stays false.
	 */
	public static boolean m_calSize = true;
	
	/**
	 * The array index is the menu column: 0 restores `main.layoutMain`, 1 opens `InputDlg`, 2
	 * resets to the current time, 3 opens `SoftRegDlg` and 4 opens `CusMenuDlg`.
	 */
	static private final String MyMenuName_1[] =
		    {"分析","时间","现时","注册","菜单"};
	
	public ZeRiPic(Context context)
	{
		super(context);
		
      	this.m_context = context;
      	
      	// With `m_bFont` false, the first `onDraw` fits the font to the menu, and that replaces
      	// the starting size of 18.
      	m_bFont = false;
      	m_iFont = 18;
      	
        setFocusable(true);
		setFocusableInTouchMode(true);
	}
    private float m_x;
    private float m_y;
    /**
     * `m_wid` is only set in `onDraw`, and `onTouchEvent` divides by `m_wid / 5`, so touch
     * handling relies on a draw having already set `m_wid` to at least 5.
     */
    private int m_wid;
    private int m_hei;
    private boolean m_bFont;
    private int m_iFont; 
    /**
     * Grows the text size from 1 until a three-character sample reaches the column budget
     * `(m_wid-40)/5`, or until its height plus 6 reaches `Global.MyMenuHei`, then steps back one
     * size; for example, a 480-wide view gives a budget of 88. If size 1 already fails the test,
     * `m_iFont` ends at 0.
     */
    private void GetMyMenuFont(Canvas canvas,Paint paint)
    {
    	int iX;
        Rect rcText = new Rect();
        iX = (m_wid-40)/5;//每个部分的宽度         
        
    	m_iFont = 1;
    	while (true)
        {
            paint.setTextSize(m_iFont);
            paint.getTextBounds("中国家", 0, 3, rcText);             
            if (rcText.width() >= iX || rcText.height()+6 >= Global.MyMenuHei)
            {
                break;
            }
            m_iFont++;
        }
    	m_iFont--;
    	m_bFont = true;
    }
    /**
     * Holds the column (0–4) of the last touch in the menu strip, or -1 when the touch was outside
     * it.
     */
    public int m_menuId = -1;
    
    @Override
    protected void onDraw(Canvas canvas)
    {
    	int i, iX, iY;
        Paint paint = new Paint();
        Rect rcText = new Rect();
        RectF rectf = new RectF();
        m_wid = this.getWidth();//得到宽度
        m_hei = this.getHeight();//得到高度
        
        if (m_calSize)
        {
        	// Scales to the 480x725 reference; for example, 720x1280 gives dx 1.5 and dy about
        	// 1.766, so the font becomes 34 and the default menu height 88. A saved `menuHei`
        	// value overrides that height.
        	float dx = (float)(m_wid*1.0/480);
        	float dy = (float)(m_hei*1.0/725);
        	/////显示信息
            SharedPreferences settings = m_context.getSharedPreferences("xa_zeri", 0);
            
            /////字号重算
        	Global.G_DefFontSize = (int)(dx*23);
        	
        	/////高度信息重算
        	Global.G_DefMenuHei = (int)(dy * 50);
        	
        	///////实际高度
        	Global.MyMenuHei = settings.getInt("menuHei", Global.G_DefMenuHei);
        	Global.BkColor = Color.WHITE;
        	
            m_calSize = false;
        }
              
        paint.setAntiAlias(true);//鈍鋸消除
        //绘背景
        Rect rect = new Rect();
        
        // Clears the whole view, then repaints the menu strip in the same color before the buttons
        // are drawn on top.
        paint.setColor(Global.BkColor);
        
        paint.setStyle(Paint.Style.FILL);//充满
        rect.left = 0;//0
        rect.top = 0;//0
        rect.right = getWidth();
        rect.bottom = getHeight();
        canvas.drawRect(rect,paint);//背景图
       
        ///菜单部分
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Global.BkColor);
        canvas.drawRect(0, 0, m_wid,Global.MyMenuHei, paint);
      
        Typeface MyFond = Typeface.create(Typeface.DEFAULT,   Typeface.NORMAL); 
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(MyFond);
              
        // The fitted size is computed once per instance, so a later change of width or menu height
        // keeps the old font size.
        if (!m_bFont)
        {
        	GetMyMenuFont(canvas,paint);
        }
        
        paint.setTextSize(m_iFont);
    
        for (i=0; i < 5; i++)
        {
            // Columns use integer `m_wid / 5`; with 482 pixels each column is 96 wide and the last
            // 2 pixels get no button.
            iX = m_wid / 5 * i;
            iY = Global.MyMenuHei;
            rectf.left = iX;
            rectf.top = 0;
            rectf.right = iX + m_wid / 5; 
            rectf.bottom = iY;
            
            paint.setColor(Color.BLACK);  
            paint.setStyle(Paint.Style.STROKE);//空心
            
            ////画框
            int iC = ((m_wid / 5) / 6);
            // The corner radius is a sixth of the column width, for example 16 for a 96-wide
            // column.
            canvas.drawRoundRect(rectf, iC, iC, paint);//花圆角////////////////////
            /////写字，居中，取宽度
            paint.setStyle(Paint.Style.FILL); //字体充满
            paint.setColor(Color.rgb(128,128,128));
            
            String sTxt = MyMenuName_1[i];

            paint.getTextBounds(sTxt, 0, sTxt.length(), rcText);
            
            // Centers the text bounds in the column, and puts the baseline at the bottom of a
            // bounds-height box centered vertically; for example, a menu height of 88 and a text
            // height of 30 give a baseline of 59.
            canvas.drawText(sTxt, m_wid/5* i + (m_wid/5 - rcText.width())/2,((Global.MyMenuHei  - rcText.height() ) / 2) + rcText.height(), paint);//
        }
        
        // Mode 0 (`g_selPic`) gets the whole input object and the other mode gets only its date
        // array. The text box is refreshed from `GetDecStr` after each panel draw.
        if (main.m_zeRi != null)
        {
        	if (main.m_panFlag)
        	{
        		if (main.m_zeRi.g_selPic == 0)
                {
        			main.m_zeRi.DrawWnl(canvas,paint,m_wid,m_hei,main.m_input);
                }
                else
                {                    
                	main.m_zeRi.DrawWnl12(canvas,paint,m_wid,m_hei,main.m_input.date);
                }
            	
            	main.m_txtShow.setText(main.m_zeRi.GetDecStr());
        	}	
        }
    }
    private void Change_Year(short[]date,short iStep)
    {
    	short iYear = date[0];
    	// Changes the year in date[0] and keeps it within -4712 to 9999.
    	iYear += iStep;
    	
        if (iYear < -4712)
        {
        	iYear = -4712;
        }

        if (iYear > 9999)
        {
        	iYear = 9999;
        }
        
        date[0] = iYear;
        
        // The year data is refreshed on every call, even when clamping left the year unchanged.
        main.m_zeRi.UpdateYearJieQi(iYear);
    }
    
    private void Change_Hour(short[]date,short iStep)
    {
        short[] da = new short[5];
        int i;
        
        short iSolar = date[0];
        double jd = main.m_zeRi.m_yiConn.Cal2Julian(date);
        
        // A step of one moves two hours (`iStep*2/24.0` of a day), and 5.787037037037037e-05 of a
        // day is 5/86400, the five seconds noted.
        jd += iStep*2/24.0;
        jd += 5.787037037037037e-05;//5 秒
        main.m_zeRi.m_yiConn.Julian2Cal(jd,da);
        
        // Only year through minute come back from the conversion; `date[5]` (seconds) is left as
        // it was.
        for (i = 0; i < 5; i++)
        {
            date[i] = da[i];
        }

        if (date[0] != iSolar)
        {
        	main.m_zeRi.UpdateYearJieQi(date[0]);
        }
    }
    
    private void IncDate(short[]date)
    {
    	// Month mode: December wraps to January of the next year, and year data is only refreshed
    	// on that wrap. At year 9999 the clamp turns December 9999 into January 9999, and the day
    	// is always reset to 15.
    	if (main.m_zeRi.g_selPic == 1)
    	{
    		date[1]++;
        	if (date[1] > 12)
        	{
           		 date[1] = 1;
           		date[0]++;
           		if (date[0] > 9999)
                {
           			date[0] = 9999;
                }
           		
           	    main.m_zeRi.UpdateYearJieQi(date[0]);
            }
        		date[2] = 15;
    	}
    	else
    	{
    		short iSolar = date[0];
    		// Day mode: for example, 4 October 1582 steps to the 5th and is then moved on to the
    		// 15th, which skips the ten days dropped by the Gregorian reform.
    		main.m_zeRi.m_yiConn.IncDay(date);
        	if (date[0] > 9999)
            {
        		date[0] = 9999;
            }
        	
        	//-----------------------------跳历处理
        	if (date[0] == 1582 && date[1] == 10)
        	{
        		if (date[2] >= 5 && date[2] <= 14)
        		{
        			date[2] += 10;
        		}
        	}
        	
        	if (date[0] != iSolar)
            {
                main.m_zeRi.UpdateYearJieQi(date[0]);
            }
    	}
        
    }
    
    ///指出上一天日期
    private void DecDate(short[]date)
    {
    	// Mirrors `IncDate`: January wraps to December of the previous year, clamped at -4712, and
    	// the day is reset to 15.
    	if (main.m_zeRi.g_selPic == 1)
    	{
    		date[1]--;
        	if (date[1] < 1)
        	{
           		 date[1] = 12;
           		date[0]--;
               if (date[0] < -4712)
               {
            	   date[0] = -4712;
               }
               
               main.m_zeRi.UpdateYearJieQi(date[0]);
            }
        		date[2] = 15;
    	}
    	else
    	{
    		 short iSolar = date[0];
    		 main.m_zeRi.m_yiConn.DecDay(date);
            if (date[0] < -4712)
            {
            	date[0] = -4712;
            }
            
            //-----------------------------跳历处理
        	if (date[0] == 1582 && date[1] == 10)
        	{
        		// For example, 15 October 1582 steps back to the 14th and becomes the 4th.
        		if (date[2] >= 5 && date[2] <= 14)
        		{
        			date[2] -= 10;
        		}
        	}
            
            if (date[0] != iSolar)
            {
            	main.m_zeRi.UpdateYearJieQi(date[0]);
            }
    	}
    }
    /**
     * Handles every MotionEvent it receives the same way, whatever its action. Menu handling, day
     * selection, the date strip and the `ClickXiao` toggle all run in order on the same event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
    	boolean bAny = false;
    	float mX, mY;
        Rect rcArea = new Rect();
        
        mX = event.getX();
        mY = event.getY();

        m_x = mX;
        m_y = mY;
        
        if ((mY < 0) || (mY > Global.MyMenuHei))//没在菜单里
        {
            m_menuId = -1;//不在菜单里
        }
        else
        {
            // A touch in the leftover pixels past the fifth column gives 5, which matches no case
            // below.
            m_menuId = (int)(mX / (m_wid / 5));//点击在几号菜单里边
        }
        
        invalidate();
        
        switch (m_menuId)
        {
        	 case 3:
            {
          	   Intent novel = new Intent(m_context, SoftRegDlg.class);
          	    
        		// Passes the registration flag to the dialog; the result comes back under
        		// `main.Ret_RegOk`.
        		novel.putExtra("reg",main.m_regFlag); 
          	    ((Activity)m_context).startActivityForResult(novel, main.Ret_RegOk);
          	    
            }
            break;
        	case 0://退出
        	{
        		///退出到主界面
        		((Activity)m_context).setContentView(main.layoutMain);
        	}
        	break;
        	case 1://时间操作页
        	{
        		 Intent novel = new Intent(m_context, InputDlg.class);
        	      
        		((Activity)m_context).startActivityForResult(novel, main.Ret_Pai);
        	}
        	break;
        	case 2://现时，把日期、时间复位到系统时间
        	{
                Date dt = new Date();
                // `Date` counts years from 1900 and months from 0, hence the +1900 and +1 here.
                main.m_input.date[0] = (short)(dt.getYear()+1900);
                main.m_input.date[1] = (short)(dt.getMonth() + 1);
                main.m_input.date[2] = (short)(dt.getDate());

                main.m_input.date[3] = (short)(dt.getHours());
                main.m_input.date[4] = (short)(dt.getMinutes());
                main.m_input.date[5] = (short)(dt.getSeconds());
                
                // While `main.m_regFlag` is false, the year is always forced to 1999, here and
                // after every date-strip step.
                if (!main.m_regFlag)
                {
                	main.m_input.date[0] = 1999;
                }
                
                main.m_zeRi.UpdateYearJieQi(main.m_input.date[0]);
                
                invalidate();
        	}
        	break;
        	case 4:///菜单命令
        	{
        		 Intent novel = new Intent(m_context, CusMenuDlg.class);
        		((Activity)m_context).startActivityForResult(novel, main.Ret_Cus_Menu_One);
        	}
        	break;
        }
        
        ////////////按下“月、日、时区“。
        if (main.m_zeRi.g_selPic == 1)
        {
        	if (main.m_panFlag)
        	{
        		// In month mode a positive result is the tapped day, which is shifted past the
        		// October 1582 gap (5 becomes 15). `bAny` then keeps the same touch from also
        		// acting on the date strip.
        		int iD = main.m_zeRi.ClickSelDay((int)m_x,(int)m_y);
                if (iD > 0)
                {
                	//-----------------------------跳历处理
                	if (main.m_input.date[0] == 1582 && main.m_input.date[1] == 10)
                	{
                		if (iD >= 5)
                		{
                			iD += 10;
                		}
                	}
                	
    				main.m_input.date[2] = (short)iD;
                    invalidate();
                    bAny = true;
                }
        	}
        }

        ///////////////////点击到月、日、时区
        Rect rcDate = main.m_zeRi.g_rcDate;
        if (m_y >= rcDate.top && m_y <= rcDate.bottom && m_x >= rcDate.left && m_x <= rcDate.right)
        {
            if (main.m_panFlag)
            {
            	if (!bAny)
            	{
            		 // The part index is the touch x divided by a fifth of `rcDate`'s width,
            		 // counted from the view's left edge, then taken mod 5.
            		 int iX = (int)(m_x / (rcDate.width() / 5));
            		 iX = iX%5;///

                    ///月、日、时之间的交替
                    if (iX == 2)
                    {
                    	// Part 2 only switches `g_selPic` between 0 and 1; neither switch below
                    	// has a case for 2.
                    	main.m_zeRi.g_selPic = 1-main.m_zeRi.g_selPic;
                    }
                    
                    if (main.m_zeRi.g_selPic == 0)
                    {
                        // Day mode: parts 0 and 1 step the day, and parts 3 and 4 step two hours.
                        switch (iX)
                        {
                    		case 0:
                            {
                                DecDate(main.m_input.date);
                            }
                            break;
                    		case 1:
                            {
                                IncDate(main.m_input.date);
                            }
                            break;
                    		case 3:
                            {
                                Change_Hour(main.m_input.date, (short)(-1));
                            }
                            break;
                    		case 4:
                            {
                                Change_Hour(main.m_input.date,(short)(1));
                            }
                            break;
                        }
                    }
                    else
                    {
                        // Month mode: parts 0 and 1 step the year, and parts 3 and 4 step the
                        // month.
                        switch (iX)
                        {
                    		case 0:
                            {
                            	Change_Year(main.m_input.date,(short)(-1));
                            }
                            break;
                    		case 1:
                            {
                            	Change_Year(main.m_input.date,(short)(1));
                            }
                            break;
                    		case 3:
                            {
                                DecDate(main.m_input.date);
                            }
                            break;
                    		case 4:
                            {
                                IncDate(main.m_input.date);
                            }
                            break;
                        }
                    } 
                    if (!main.m_regFlag)
                    {
                    	main.m_input.date[0] = 1999;
                    	main.m_zeRi.UpdateYearJieQi(main.m_input.date[0]);
                    }
                    
                    invalidate();
            	}
            }
        }
        
        // `ClickXiao` is checked on every touch, independent of the handling above, and a hit
        // flips `g_iShow` between 0 and 1.
        if (main.m_zeRi.ClickXiao(m_x,m_y))
        {
        	////画图
        	main.m_zeRi.g_iShow = 1-main.m_zeRi.g_iShow;
        	invalidate();
        }
        return super.onTouchEvent(event);
    }
}
