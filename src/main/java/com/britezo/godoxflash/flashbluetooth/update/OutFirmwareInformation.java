package com.britezo.godoxflash.flashbluetooth.update;

/**
 * Results of a firmware (OAD) session, reported by Firamware through FirmwareUpdate.
 */
public interface OutFirmwareInformation {
    /**
     * The session failed; the text says why.
     */
    void error(String errorbin);

    /**
     * The command that restarts the flash into its update image was written.
     */
    void DestructionOADSuccess();

    /**
     * The flash confirmed the new image.
     */
    void UpgradeSuccess();

    /**
     * The flash's identity: module type ("cc2540"/"cc2640"), running image "A" or "B" and the
     * firmware version.
     */
    void OutFirmwareInformations(String moduleType, String AorB, float firmwareVersion);
}
