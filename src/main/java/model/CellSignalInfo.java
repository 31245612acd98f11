/*
 * Plain holder of one SIM's network type and signal level; DataTile reads both to build its signal
 * text.
 */
package model;

/**
 * One SIM slot's registered cell: tecType 1 GSM, 2 CDMA, 3 LTE, 4 WCDMA, 5 TD-SCDMA, 6 NR (0 none),
 * and its signal level 0-4.
 */
public class CellSignalInfo {
    public int tecType;
    public int level;
}
