// Stand-in for the vendor risk SDK's encryption callback (the interface the host implements to get the encrypted risk data).
package com.selroza.risk.cer;

public interface IEncryptCompletionBlock {
    void getEncryptedData(int code, String data);
}
