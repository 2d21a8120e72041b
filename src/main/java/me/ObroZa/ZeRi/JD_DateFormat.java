/*
 * Plain holder of six public int fields with no behaviour; callers set and read them directly.
 */
package me.ObroZa.ZeRi;

class JD_DateFormat {
  public int Y;
  public int M;
  public int D;
  public int h;
  public int m;
  public int s;
};
