package app.common;

/**
 * The local side of CertData.
 */
public abstract class CertDataStub implements CertData {
}
