/*
 * Shows eight menu buttons plus return and exit buttons, then hands the choice back to the
 * launching activity. A menu button sets result Ret_Cus_Menu_One plus its index, exit uses plus 9,
 * and return closes without setting a result. A saved text size is applied to all ten buttons.
 */
package me.ObroZa.ZeRi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class CusMenuDlg extends Activity  implements View.OnClickListener
{
    /**
     * Buttons use indices 1..8, which is why the arrays below have nine slots.
     */
    private   final  int  iMenuCount=8;
    private   Button    BtoRet,BtoExit;
    private   Button[]  btoMenu;
    private   final   String[] chMenuStr={ "","","","","","","","","" };
    @Override
    public void onCreate(Bundle savedInstanceState)   {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cusmenu);

        btoMenu=new Button[9];
        for(int i=1; i<=iMenuCount; i++)
        {
            switch (i)
            {
                case  1: btoMenu[i]=(Button)findViewById(R.id.btoM1);
                         break;
                case  2: btoMenu[i]=(Button)findViewById(R.id.btoM2);
                         break;
                case  3: btoMenu[i]=(Button)findViewById(R.id.btoM3);
                         break;
                case  4: btoMenu[i]=(Button)findViewById(R.id.btoM4);
                        break;
                case  5: btoMenu[i]=(Button)findViewById(R.id.btoM5);
                        break;
                case  6: btoMenu[i]=(Button)findViewById(R.id.btoM6);
                         break;
                case  7: btoMenu[i]=(Button)findViewById(R.id.btoM7);
                        break;
                case  8: btoMenu[i]=(Button)findViewById(R.id.btoM8);
                        break;
            }

            btoMenu[i].setText(chMenuStr[i]);
            btoMenu[i].setOnClickListener(this);
        }

        // The first menu entry is shown in red.
        btoMenu[1].setTextColor(Color.RED);

        BtoRet=(Button)findViewById(R.id.btoMenuRet);
        BtoRet.setOnClickListener(this);

        BtoExit=(Button)findViewById(R.id.btoMenuExit);
        BtoExit.setOnClickListener(this);

        // Runs last because it resizes buttons that must already be found.
        UiSetTextSize();
    }

    @Override
    public void onClick(View v) {

        // The launching intent is passed back unchanged as the result data.
        Intent  ii=this.getIntent();

        // Button i maps to Ret_Cus_Menu_One+i; the third button, for example, gives +3.
        for(int i=1;i<=iMenuCount;i++)
             if(v==btoMenu[i])
             {   this.setResult(main.Ret_Cus_Menu_One+i,ii);  finish();  }


        // No result is set, so the caller sees the default cancelled result.
        if(v==BtoRet) finish();

        // Exit uses +9, one past the last menu index, so the caller can tell it apart.
        if(v==BtoExit)
        { this.setResult(main.Ret_Cus_Menu_One+9,ii);
          finish();
        }

    }

    //读取保存的字号
    private    void UiSetTextSize()
    {
        SharedPreferences  preferences=getSharedPreferences("xa_zeri",Context.MODE_PRIVATE);
        // The default 5 means nothing is changed; any other stored value becomes the text size of
        // every button.
        int iUiSize=preferences.getInt("uisize",5);

        if(iUiSize==5) return;
        for(int i=1;i<=iMenuCount;i++) btoMenu[i].setTextSize(iUiSize);

        BtoRet.setTextSize(iUiSize);
        BtoExit.setTextSize(iUiSize);
    }
}
