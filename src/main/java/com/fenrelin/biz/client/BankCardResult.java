package com.fenrelin.biz.client;

/** The scanner's answer to the host: the card read and how it was got. */
public class BankCardResult {
    private boolean manualModified;
    private int configType;
    private BankCardInfo bankCardInfo;

    public boolean isManualModified() { return manualModified; }
    public void setManualModified(boolean manualModified) { this.manualModified = manualModified; }
    public int getConfigType() { return configType; }
    public void setConfigType(int configType) { this.configType = configType; }
    public BankCardInfo getBankCardInfo() { return bankCardInfo; }
    public void setBankCardInfo(BankCardInfo bankCardInfo) { this.bankCardInfo = bankCardInfo; }
}
