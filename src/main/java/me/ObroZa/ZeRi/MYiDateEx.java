package me.ObroZa.ZeRi;

/**
 * The calendar engine as CZeRi and ZeRiPic hold it.
 */
class MYiDateEx extends CYiDateData {
}
