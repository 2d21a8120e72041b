/*
 * Builds a 12-digit machine serial (Fsoftsn) from device identifiers or from a file kept on
 * storage, keeps a 15-digit registration code (Fregcode) in a file, and checks that code against
 * the serial in three blocks. Create must run first: it fills Fsoftsn through GetSoftSn, sets
 * m_regPath and loads or creates the code file. Each ChkNum method turns five code digits into a
 * number, mixes it with SnCal (a hash of the serial) and compares four resulting digits with four
 * serial digits. Files hold digits as raw byte values 0–9, which become characters by adding 0x30.
 */
package me.ObroZa.ZeRi;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Random;

public class CSoftReg
{
    /**
     * Machine serial, expected to be 12 decimal digits; empty when no source could be used.
     */
    public   String  Fsoftsn;
    /**
     * Registration code as digit characters; every check requires exactly 15.
     */
    public   String  Fregcode;
    private  static final char RegConst[]={  };
    /**
     * Set by Create and reused by WriteRegCode, so Create must come first.
     */
    private  String m_regPath;
    public   Activity m_context;

    public CSoftReg( Activity  value ){m_context=value;  }
    /**
     * Hashes the serial with salt N into 16 bits: digit i (1..12) is weighted by i and summed, N
     * is added, the sum is shifted left 4 and XORed with N, 35583 is added and the low 16 bits are
     * kept. Fsoftsn needs at least 12 characters. Example: all-zero digits and N=923 give
     * (923<<4)^923 = 14891, then 14891+35583 = 50474.
     */
    public long SnCal(long N)
    {
      long c=0;
      for(int i=1;i<=12;i++)  c=c+(Fsoftsn.charAt(i-1)-'0')*i;
      c=((c+N)<<4)^N;
      c=c+35583;
      return (c&0xFFFF);
    }

    // 获取WiFi MAC地址
      private String getLocalMacAddress()
      {
          WifiManager wifi =     (WifiManager) m_context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info=wifi.getConnectionInfo();

          return info.getMacAddress();
      }

    // 获取设备序列号
    boolean GetSerialNumber()
    {
        // Tries the device ID, SIM serial, phone number and Wi-Fi MAC in turn. An exception counts
        // as null, so the next source is tried.
        char chs[]=new char[13];

        TelephonyManager mTm = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);
        String strHard=null;
        try
        {
            strHard=mTm.getDeviceId();
        }catch (Exception ex0)
        { strHard=null; }
        if(strHard==null)
        {
            try
            {
                strHard=mTm.getSimSerialNumber();
            }catch (Exception ex1)
            { strHard=null; }
        }
        if(strHard==null)
        {
            try
            {
                strHard=mTm.getLine1Number();
            }catch (Exception ex2)
            { strHard=null; }
        }
        if(strHard==null)
        {
            try
            {
                strHard=getLocalMacAddress();
            }catch (Exception ex3)
            { strHard=null; }
        }

        // With no usable identifier (null or under 5 characters), the result of the storage-based
        // serial is returned instead.
        if ((strHard==null)||(strHard.length() < 5))  return  ReadRandomNumber_Q();
        else
        {
            // s mixes each character into a scaled sum; ListInt adds up the raw character codes
            // and later seeds the padding digits.
            long k=0,s=0,ListInt=0;
            for(int i=0;i<strHard.length();i++)
            {
                k=(strHard.charAt(i) ^ RegConst[i])*9191936;
                s=s+k;
                ListInt=ListInt+strHard.charAt(i);
            }
            // The decimal text of s supplies the first digits of the serial, at most 12 of them.
            String	aa=String.valueOf(s);
            aa=aa.trim();

            int  	Fs=aa.length();

            for(int i=0; ((i<aa.length()) && (i<12)); i++)
            { chs[i]=aa.charAt(i); }
            // 不足12位时用字符平方累加值补足
            for( int i=Fs,j=0; i<12; i++,j++)
            {
                long  dd=aa.charAt(j),dd2=aa.charAt(j);
                ListInt+=dd*dd2;
                ListInt%=10;
                chs[i]=(char)(ListInt+0x30);
            }

            // trim drops characters up to U+0020 at both ends, so this NUL terminator and any
            // unfilled trailing slots disappear.
            chs[12]=0;
            Fsoftsn=new String(chs);
            Fsoftsn=Fsoftsn.trim();  //去掉尾空格
        }

        return true;
    }

    /**
     * Keeps 12 random digits in an app-private file so the serial stays the same across runs. An
     * existing file is read back instead of rewritten.
     */
    private boolean ReadRandomNumber()
    {
        char chs[]=new char[13];
        byte  bts[]=new byte[12];
        Random rand=new Random();
        String strHard="xasoft.dat";

        String path =m_context.getFilesDir().getAbsolutePath()+"/";  //手机存储
        String Fname=path+strHard;
        boolean b=false;
        try
        {
            File f=new File(Fname);
            b=f.exists();
        }catch (Exception ex)
        { b=false; }

        if(b==false)
        {
            try
            {
                RandomAccessFile  ff=new RandomAccessFile(Fname,"");
                // nextInt(10) gives 0..9; the conversion below adds 0x30 to turn these into
                // '0'..'9'.
                for(int i=0;i<12;i++)  bts[i]=(byte)(rand.nextInt(10));
                ff.seek(0);
                ff.write(bts,0,12);
                ff.close();
            }catch (Exception ex0)
            { return false; }
        }
        else
        {
            try
            {
                RandomAccessFile  ff=new RandomAccessFile(Fname,"");
                ff.seek(0);
                // If fewer than 12 bytes are read, the remaining entries keep their zero start
                // value and become '0'.
                ff.read(bts,0,12);
                ff.close();
            }catch (Exception ex0)
            { return false; }
        }

        for(int i=0;i<12;i++)
            chs[i]=(char)(bts[i]+0x30);
        chs[12]=0;
        Fsoftsn=new String(chs);
        Fsoftsn=Fsoftsn.trim();  //去掉尾空格
        return true;
    }
    //  Q 版本-------------------
    private boolean ReadRandomNumber_Q()
    {
        // Serial route for Android 10 and later. If external storage is not mounted, or its root
        // cannot be created, the serial is left empty. The final digits come from the file's
        // modification-time text: that text is padded to 12 characters and every digit is then
        // shifted by the sum of its character codes.
        char chs[]=new char[13];
        byte  bts[]=new byte[12];
        Random rand=new Random();
        String strHard="";


        boolean SDCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);



        if(SDCardExist)
        {
            //根据规则获取SD卡根路径下的路径
            String SDPath = Environment.getExternalStorageDirectory().getPath()+"";
            File filePath = new File(SDPath);
            //判断文件夹是否存在
            if(!filePath.exists())
            {
                //如果不存在则创建文件夹
                boolean result = filePath.mkdirs();
                if(result==false)  SDCardExist=false;
            }
            else
                SDCardExist=true;
        }

      // Still returns true, so GetSoftSn keeps the empty serial as it is.
      if(SDCardExist==false)  //如果外部卡空间不存在
      {   Fsoftsn=""; return true;
      }
      String path = Environment.getExternalStorageDirectory().getPath()+"";
      String Fname=    path+"";
      boolean b=false;
      try
      {
          File f=new File(Fname);
          b=f.exists();
      }catch (Exception ex)
      { b=false; }

      boolean  tostepB=true;
      if(b==false)
      {
          try
          {
              RandomAccessFile  ff=new RandomAccessFile(Fname,"");
              for(int i=0;i<12;i++)  bts[i]=(byte)(rand.nextInt(10));
              ff.seek(0);
              ff.write(bts,0,12);
              ff.close();
          }catch (Exception ex0)
          { tostepB=false; }
      }
      else
      {
          try
          {
              RandomAccessFile  ff=new RandomAccessFile(Fname,"");
              ff.seek(0);
              ff.read(bts,0,12);
              ff.close();
          }catch (Exception ex0)
          { tostepB=false; }
      }

      for(int i=0;i<12;i++)
            chs[i]=(char)(bts[i]+0x30);
        chs[12]=0;
      strHard=new String(chs);
      strHard=strHard.trim();
      //取文件修改日期， 并累加 校验日期
      long x=0;
      strHard="";

        File f=new File(Fname);
        try
        {
            strHard=String.format("",f.lastModified());
        }catch (Exception ex)
        { tostepB=false; }

        // Any failure while creating, reading or timestamping the file leaves an empty serial, yet
        // the method still reports success.
        if(tostepB==false) { Fsoftsn=""; return true; }
        // x is the sum of the character codes of the timestamp text and becomes a common offset
        // for every digit.
        for(int i=0;i<strHard.length();i++)  x+=strHard.charAt(i);
        //求Fsoftsn
        int  w0=strHard.length();
        for(int i=0;(i<w0)&&(i<12);i++) chs[i]=strHard.charAt(i);
        // Padding walks backwards from the last character and wraps to the end after index 0. Each
        // padded digit is (code squared) mod 10; for example '7' (55) gives 3025, which yields 5.
        for(int i=strHard.length()-1,w=w0;w<12;w++)
        {
            int   c=(int)strHard.charAt(i)*(int)strHard.charAt(i);
            c=c%10;
            chs[w]=(char)(c+0x30);
            i--;
            if(i<0) i=strHard.length()-1;
        }

        // chs holds character codes, so the code itself is offset. Example: '3' (51) with x=1000
        // gives 1051 mod 10 = 1, so the digit is '1'.
        for(int i=0;i<12;i++)
            chs[i]=(char)((chs[i]+x)%10+0x30);

        chs[12]=0;
        Fsoftsn=new String(chs);
        Fsoftsn=Fsoftsn.trim();  //去掉尾空格
      return true;
    }


    //取使用机器的序列号
    public  void GetSoftSn()
    {
        // API 29 and above always take the storage route; older versions try hardware identifiers
        // first.
        if(Build.VERSION.SDK_INT>=29)
             ReadRandomNumber_Q();
             else   if( GetSerialNumber()==false)  Fsoftsn="";


    }


    //创建或读取注册码文件（主要为获取注册码）
    //调用 ChkNumA  ChkNumB  ChkNumC 之前须先调用本函数
    public void Create(String	regfilename)
    {
        // One slot beyond the 15 digits holds a terminator that trim removes.
        char  chs[]=new char[16];
        byte  bts[]=new byte[16];

        m_regPath=new String(regfilename);  // 注册码文件名

        // The serial is computed before the code so that the checks have both values.
        GetSoftSn();
        boolean b=false;
        try
        {
            File f=new File(m_regPath);
            b=f.exists();
        }catch (Exception ex)
        { b=false; }

        try
        {
            if(b==false)
            {

                // A new file gets 15 bytes of value 6, so an unregistered code reads as fifteen
                // '6' characters.
                RandomAccessFile  ff=new RandomAccessFile(m_regPath,"");
                for(int i=0;i<15;i++)  bts[i]=6;
                bts[15]=0;
                ff.seek(0);
                ff.write(bts,0,15);
                ff.close();
            }
            else
            {

                RandomAccessFile  ff=new RandomAccessFile(m_regPath,"");
                ff.seek(0);
                ff.read(bts,0,15);
                ff.close();
            }
        }catch (Exception ex0) { }

        // If file access failed, the bytes keep their zero value and the code becomes '0' digits.
        for(int i=0;i<15;i++) chs[i]=(char)(bts[i]+0x30);
        chs[15]=0;
        Fregcode=new String(chs);
        Fregcode=Fregcode.trim();
    }

    //写注册码到注册码文件中
    public void WriteRegCode(String  regcode )
    {
        // regcode needs at least 15 characters. Each digit character is stored as a raw 0–9 byte,
        // the same format Create reads.
        byte  bts[]=new byte[15];
        Fregcode=new String(regcode);
        Fregcode=Fregcode.trim();
        for(int i=0;i<15;i++)  bts[i]=(byte)(regcode.charAt(i)-0x30);

        try
        {
            // Write failures are swallowed, so Fregcode is updated in memory even when the file
            // keeps its old value.
            RandomAccessFile  ff=new RandomAccessFile(m_regPath,"");
            ff.seek(0);
            ff.write(bts,0,15);
            ff.close();
        }catch (Exception ex0)    { }

    }

    //验证注册码第1-5位（对应序列号第1-4位）
    public  boolean ChkNumA()
    {

        char aa[]=new char[6];
        long   A1=0, s ;
        int i;

        if((Fregcode.length()!=15)||(Fsoftsn.length()!=12))  return false;

        // Code digits 1–5 form one decimal number, with s stepping 10000, 1000, 100, 10, 1; for
        // example "12345…" gives 12345.
        for(i=1,s=10000;s>0;i++)
        {
            A1=A1+(Fregcode.charAt(i-1)-0x30)*s;
            s/=10;
        }

        // Transform: XOR with SnCal(923), add 923, divide by 3 using integer division, then
        // subtract 923.
        int Fa=923;
        A1  =A1^SnCal(Fa);
        A1+=Fa;
        A1  /=3;
        A1 -=Fa;

        String strN=String.valueOf(A1);
        strN=strN.trim();
        long  C1=strN.length();
        strN.getChars(0, (int)C1, aa, 0);

        // Example: A1=57 gives "57", which is shifted right and padded to "0057".
        if(C1<4) //不足4位时左侧补0
        {
          long     D=(4-C1);
          for(i=(int)(C1-1);i>=0;i--) aa[(int)(i+D)]=aa[i];
          for(i=0;i<D;i++)  aa[i]='0';
        }
        // Only the first four characters are compared with serial digits 1–4.
        for(i=1; i<=4; i++)
          if(aa[i-1]!=Fsoftsn.charAt(i-1))  {  return  false;     }
        return  true;
    }

    //验证注册码第6-10位（对应序列号第5-8位）
    public boolean ChkNumB()
    {
         char aa[]=new char[6];
         long   A1=0, s=10000;


        if((Fregcode.length()!=15)||(Fsoftsn.length()!=12))  return  false;


        // Uses code digits 6–10 as a 5-digit number.
        for(int i=6;s>0;i++)
        {
            A1=A1+(Fregcode.charAt(i-1)-0x30)*s;
            s/=10;
        }

        // 0x8AA equals 2218, the same salt passed to SnCal. The steps after the XORs halve the
        // value, add 2218, halve again and subtract 2218, all with integer division.
        int Fa=0x8AA;
        A1 ^= Fa;
        A1 ^= SnCal(2218);

        A1 /=2;
        A1 +=2218;
        A1 /=2;
        A1 -=2218;

        String strN=String.valueOf(A1);
        strN=strN.trim();
        long C1=strN.length();
        strN.getChars(0, (int)C1, aa, 0);

        if(C1<4) //不足4位时左侧补0
        {
            long     D=(4-C1);

            for(int i=(int)(C1-1);i>=0;i--) aa[(int)(i+D)]=aa[i];
            for(int i=0;i<D;i++)  aa[i]='0';
        }

        // aa[0..3] is compared with serial digits 5–8.
        for(int i=5; i<=8; i++)
            if(aa[i-5]!=Fsoftsn.charAt(i-1))  {  return  false;     }
        return  true;
    }

    //验证注册码第11-15位（对应序列号第9-12位）
    public boolean ChkNumC()
    {
         char aa[]=new char[6];
         long A1=0, s;
         long B0=0, i;

        if((Fregcode.length()!=15)||(Fsoftsn.length()!=12))  return  false;

        // Uses code digits 11–15 as a 5-digit number.
        for(i=11,s=(long)10000;s>0;i++)
        {
           A1=A1+(Fregcode.charAt((int)(i-1))-0x30)*s;
           s/=10;
        }

        int Fa=0x6C9;
        // 0x6C9 equals 1737, the same value used as the SnCal salt.
        A1  =A1^ SnCal((long)1737)^Fa;

        // 每4位二进制取一位十进制数字
        int j=1000;
        // Reads the 4-bit groups at bits 12, 8, 4 and 0. Each group value v adds (v-6) times 1000,
        // 100, 10 and 1. Example: A1=0x789A has groups 7, 8, 9 and 10, which give B0=1234.
        for(i=12;i>=0;i-=4)
        {
             B0=B0+(((A1>>i)&0x0F)+(long)42-0x30)*j;
             j/=10;
        }

        String  strN=String.valueOf(B0);
        strN=strN.trim();
        long C1=strN.length();
        strN.getChars(0, (int)C1, aa, 0);
        if(C1<4) //不足4位时左侧补0
        {
            long     D=(4-C1);

            for(i=(int)(C1-1);i>=0;i--) aa[(int)(i+D)]=aa[(int)i];
            for(i=0;i<D;i++)  aa[(int)i]='0';
        }

        // aa[0..3] is compared with serial digits 9–12.
        for(i=9; i<=12; i++)
            if(aa[(int)(i-9)]!=Fsoftsn.charAt((int)(i-1)))  {  return  false;     }
        return  true;
    }
}
