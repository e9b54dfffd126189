package com.norlera.library;

import com.norlera.library.infrastructure.communication.ftdi.update.Command;

public class BootloaderCommands {

    public static Command getInitializeCommand() {
        return new Command("Initializer", new byte[]{0x7F}, 1);
    }

    /**
     * Get: Get the version and the allowed commands supported by the current version of the bootloader.
     * Returns multiple bytes.
     */
    public static Command getCommand() {
        return new Command("Get", new byte[]{}, 15);
    }

    /**
     * Get Version and Read Protection Status: get the bootloader version and the read protection status.
     */
    public static Command getVersionReadProtectionCommand() {
        return new Command("Version and Read Protection", new byte[]{}, 5);
    }

    /**
     * Get ID: Get the chip ID.
     */
    public static Command getProductIdCommand() {
        return new Command("Product Id", new byte[]{}, 5);
    }

        /*
        * Read Memory: Use this command to read up to 256 bytes of memory starting from an address specified by the host
        *
        * Part 1 and part 2, where the address needs to be entered
        * */

    public static Command readSystemMemoryCommandPart1() {
        return new Command("Read System Memory Part 1", new byte[]{}, 1);
    }


    /*
    * Sends the address to read from, followed by its checksum.
    * */
    public static Command readSystemMemoryCommandPart2(long selectedAddress) {

        byte[] address = StringUtilities.parseAddress(selectedAddress);
        return new Command("Read System Memory Part 2", address, 1);
    }

    /*
    * The length is equal to the number of bytes to read minus 1.
    * Hex 02 means to read 3 bytes.
    * The length byte is followed by its complement.
    * */
    public static Command readSystemMemoryCommandPart3(int numberOfBytesToReadMinus1) {
        byte[] len = new byte[2];
        len[0] = (byte) (numberOfBytesToReadMinus1);
        len[1] = (byte) (~len[0]);
        return new Command("Read System Memory Part 3", len, numberOfBytesToReadMinus1 + 2);
    }


    /*
    Erase Memory: this command allows to erase a page or sectors
    * */
    public static Command eraseMemorySectionsPart1() {
        return new Command("Erase Memory Part 1", new byte[]{}, 1);
    }


    /*
    * Sends the number of sectors to be erased.
    * */
    public static Command eraseMemorySectionsPart2(byte[] numberSectorsProvided) {
        return new Command("Erase Memory Part 2", numberSectorsProvided,  0);
    }

    /*
    * Sends the sectors to be erased.
    * */
    public static Command eraseMemorySectionsPart3(byte[] eraseSectionValues) {
        return new Command("Erase Memory Part 3", eraseSectionValues, 0);
    }

    /*
    * Sends the checksum, the exclusive OR (XOR) of all previously sent bytes,
    * as the last byte in the command.
    * */
    public static Command eraseMemorySectionsPart4(byte[] eraseSectionMemoryChecksum) {
        return new Command("Erase Memory Part 4", eraseSectionMemoryChecksum, 1);
    }


    /*
    * Writes multiple bytes in the RAM or memory, starting from an address specified by the host.
    * The sections below show each part of the write operation.
    * */
    public static Command downloadCommandPart1() {
        return new Command("Download file Part 1", new byte[]{ }, 1);
    }


    /*
     * Enter the address to be written, followed by its checksum.
     * */
    public static Command downloadCommandPart2(long activeAddress) {
        byte[] address = StringUtilities.parseAddress(activeAddress);
        return new Command("Download - Part 2", address, 1);
    }

    /*
     * Part 3, sends the number of bytes that will be transmitted, minus 1.
     * */
    public static Command downloadCommandPart3(byte[] dataToWrite) {
        byte[] len = new byte[1];
        len[0] = (byte) (dataToWrite.length - 1);
        return new Command("Download - Part 3", len, 0);
    }


    /*
    * Part 4 - send the data bytes to write.
    * */
    public static Command downloadCommandPart4(byte[] dataToWrite) {
        return new Command("Download - Part 4", dataToWrite, 0);
    }

    /*
     * Part 5 sends the checksum of the data.
     * */
    public static Command downloadCommandPart5(byte sum) {
        return new Command("Download - Part 5", new byte[]{sum}, 1);
    }


    /*
    * Jump to user application
    * Part 1
    * */
    public static Command GoCommandPart1() {
        return new Command("Go - Part 1", new byte[]{}, 1);
    }

    // Part 2 sends the start address of the main storage, followed by its checksum
    public static Command GoCommandPart2() {
        byte[] address = new byte[5];
        address[0] = (byte) (0x08000000L >> 24);
        address[1] = (byte) (0x08000000L >> 16);
        address[2] = (byte) (0x08000000L >> 8);
        address[3] = (byte) (0x08000000L >> 0);
        address[4] = Utilities.createChecksum(address);
        return new Command("Go - Part 2", address, 1);
    }
}
