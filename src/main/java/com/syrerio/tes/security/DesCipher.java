/*
 * Provides DES routines: a key schedule builder, a block processor in ECB or CBC mode, the
 * traditional two-character-salt crypt hash, and byte-order helpers. The static initializer fills
 * three lookup tables from packed strings through extractBits; every routine reads them only after
 * that. buildKeySchedule turns keys into round-subkey arrays, and processDesBlocks and unixCrypt
 * consume them. processDesBlocks runs one DES pass per 32-int slice of the schedule.
 */
package com.syrerio.tes.security;

final class DesCipher
{
    /**
     * Holds eight groups of 64 entries, each indexed by a 6-bit slice of a key half. Groups at
     * 0x000 to 0x0c0 serve half d and groups at 0x100 to 0x1c0 serve half c; OR-ing four lookups
     * per half yields the compressed subkey bits.
     */
    private static final int keyPermTable[] = new int[512];
    /**
     * Together with spTable1, these 256-int tables give a round's combined S-box and permutation
     * output when eight byte-indexed lookups are OR-ed together.
     */
    private static final int spTable0[];
    private static final int spTable1[];

    static
    {
        // Build the key permutation lookup table from packed 6-bit positions.
        int bitPos = 0;
        int j = 0;
        for (int row = 0; row < 56; row++)
        {
            byte i = extractBits("", row * 6, 6);
            if (i != 32)
            {
                int j1 = 0;
                do
                {
                    if ((1 << bitPos & j1) != 0)
                    {
                        keyPermTable[j + j1] |= 1 << i;
                    }
                } while (++j1 < 64);
                if ((bitPos = (bitPos + 1) % 6) == 0)
                {
                    j += 64;
                }
            }
        }

        // Fill both combined S-box/permutation tables from run-length packed data.
        spTable0 = new int[256];
        spTable1 = new int[256];
        String data = "";
        int table[] = spTable0;
        // The packed stream is a series of records. A control byte of 0 skips 64 entries. A byte
        // of 255 makes the next two records rewind index by 64 afterwards, so three records
        // overlay the same 64 entries. Any other byte is a value followed by an 8-byte mask. Four
        // passes, with increment running from 3 down to 0, place the value in each byte lane, from
        // the most significant lane down. row1 keeps advancing across passes.
        while (true)
        {
            int row1 = 0;
            int buf = 63;
            int active = 0;
            int bytePos = 0;
            long bitBuf = 0;
            int increment = 3;
            do
            {
                int index = 0;
                do
                {
                    if(bitBuf == 0)
                    {
                        if((bytePos = extractBits(data, row1, 8) & 255) == 0)
                        {
                            row1 += 8;
                            index += 64;
                            continue;
                        }
                        row1 += 8;
                        if(bytePos == 255)
                        {
                            active = 2;
                            continue;
                        }
                        bitBuf = 0;
                        int ptr = 0;
                        do
                        {
                            bitBuf = (bitBuf << 8) | (extractBits(data, row1, 8) & 255);
                            row1 += 8;
                        } while(++ptr < 8);
                    }
                    // Mask bits are consumed from bit 63 downward; each set bit ORs the shifted
                    // value into the matching entry.
                    if((bitBuf & (1L << buf)) != 0)
                    {
                        int adder = bytePos << (increment * 8);
                        table[index] |= adder;
                    }
                    index++;
                    if(--buf < 0)
                    {
                        buf = 63;
                        bitBuf = 0;
                        if(active > 0)
                        {
                            active--;
                            index -= 64;
                        }
                    }
                } while(index < 256);
            } while(--increment >= 0);
            // The loop runs twice, first for spTable0 and then for spTable1 with its own data.
            if(table != spTable0)
            {
                break;
            }
            table = spTable1;
            data = "";
        }
    }

    /**
     * Returns true when len is zero or negative, because the loop exits before comparing anything.
     */
    static final boolean bytesEqual(byte bytes1[], int offs1, byte bytes2[], int offs2, int len)
    {
        do
        {
            if(--len < 0)
            {
                break;
            }
            if(bytes1[offs1++] != bytes2[offs2++])
            {
                return false;
            }
        } while(true);
        return true;
    }

    /**
     * Reads len bytes big-endian: {0x12, 0x34} with len 2 gives 0x1234. At least one byte is
     * always read, so len must be 1 to 4.
     */
    static final int readBytesAsInt(byte bytes[], int offs, int len)
    {
        int result = 0;
        do
        {
            int val = bytes[offs++] & 255;
            len--;
            result |= val << len * 8;
        } while(len > 0);
        return result;
    }

    static final int readShortBigEndian(byte bytes[], int offs)
    {
        return (bytes[offs] & 255) << 8 | bytes[offs + 1] & 255;
    }

    /**
     * Writes the low len bytes of value, most significant first; at least one byte is always
     * written.
     */
    static final void writeBytesFromInt(int value, byte bytes[], int offs, int len)
    {
        do
        {
            len--;
            bytes[offs++] = (byte)(value >>> len * 8);
        } while(len > 0);
    }

    static final void writeIntBigEndian(int value, byte bytes[], int offs)
    {
        bytes[offs] = (byte)(value >>> 24);
        bytes[offs + 1] = (byte)(value >>> 16);
        bytes[offs + 2] = (byte)(value >>> 8);
        bytes[offs + 3] = (byte)value;
    }

    static final void writeShortBigEndian(int value, byte bytes[], int offs)
    {
        bytes[offs] = (byte)(value >>> 8);
        bytes[offs + 1] = (byte)value;
    }

    /**
     * Reads length bytes little-endian: the last byte becomes the most significant, so {0x12,
     * 0x34} gives 0x3412.
     */
    static final int readBytesAtOffset(byte bytes[], int start, int length)
    {
        int result = 0;
        do
        {
            length--;
            result |= (bytes[start + length] & 255) << length * 8;
        } while(length > 0);
        return result;
    }

    static final int readIntLittleEndian(byte bytes[], int offs)
    {
        // The top byte is not masked because shifting it by 24 discards any sign extension.
        return bytes[offs] & 255 | (bytes[offs + 1] & 255) << 8 | (bytes[offs + 2] & 255) << 16 | bytes[offs + 3] << 24;
    }

    static final void writeIntLittleEndian(int value, byte bytes[], int offs)
    {
        bytes[offs] = (byte)value;
        bytes[offs + 1] = (byte)(value >>> 8);
        bytes[offs + 2] = (byte)(value >>> 16);
        bytes[offs + 3] = (byte)(value >>> 24);
    }

    static final void writeShortLittleEndian(int value, byte bytes[], int offs)
    {
        bytes[offs] = (byte)value;
        bytes[offs + 1] = (byte)(value >>> 8);
    }

    /**
     * len is taken as a multiple of 8. Each 8-byte key yields 32 ints, two per round for 16
     * rounds. The swap-and-mask steps split the key bits into 28-bit halves c and d; every round
     * rotates both halves and maps them through keyPermTable.
     */
    static final int[] buildKeySchedule(boolean encryption, byte key[], int offs, int len)
    {
        int keytab[] = keyPermTable;
        int round[] = new int[len * 4];
        int i = 0;
        boolean flag1 = encryption;
        do
        {
            int left = readIntLittleEndian(key, offs + i);
            int right = readIntLittleEndian(key, offs + i + 4);
            int t = (right >>> 4 ^ left) & 0x0f0f0f0f;
            left ^= t;
            right ^= t << 4;
            t = (left << 18 ^ left) & 0xcccc0000;
            left ^= t ^ t >>> 18;
            t = (right << 18 ^ right) & 0xcccc0000;
            right ^= t ^ t >>> 18;
            t = (right >>> 1 ^ left) & 0x55555555;
            left ^= t;
            right ^= t << 1;
            t = (left >>> 8 ^ right) & 0x00ff00ff;
            right ^= t;
            left ^= t << 8;
            t = (right >>> 1 ^ left) & 0x55555555;
            left ^= t;
            right ^= t << 1;
            int c = right << 16 & 0xff0000 | right & 0xff00 | right >> 16 & 0xff | left >> 4 & 0xf000000;
            int d = left & 0xfffffff;
            int j1 = 0;
            do
            {
                // Rounds 0, 1, 8 and 15 rotate by one bit, the others by two.
                int shift = (32508 >> j1 & 1) == 1 ? 2 : 1;
                d = (d >>> shift | d << 28 - shift) & 0xfffffff;
                int keyD = keytab[d & 0x3f]
                        | keytab[0x40 | d >> 6 & 3 | d >> 7 & 0x3c] | keytab[0x80 | d >> 13 & 0xf | d >> 14 & 0x30]
                        | keytab[0xc0 | d >> 20 & 1 | d >> 21 & 6 | d >> 22 & 0x38];
                c = (c >>> shift | c << 28 - shift) & 0xfffffff;
                int keyC = keytab[0x100 | c & 0x3f]
                        | keytab[0x140 | c >> 7 & 3 | c >> 8 & 0x3c] | keytab[0x180 | c >> 15 & 0x3f]
                        | keytab[0x1c0 | c >> 21 & 0xf | c >> 22 & 0x30];
                // flag1 flips after each key, so successive keys store their subkeys in
                // alternating order. When decrypting, key positions count from the end: with len
                // 24 and i = 0, the base is (24 - 0 - 8) * 4 = 64, and that key fills the last
                // slice in reverse round order.
                int pos = (encryption ? i : len - i - 8) * 4 + (flag1 ? j1 : 15 - j1) * 2;
                // The even entry packs the low halves of both lookups; the odd entry packs the
                // high halves rotated left by 4. The round code rotates its XOR with that entry
                // right by 4 before indexing.
                round[pos] = keyC << 16 | keyD & 0xffff;
                int upper = keyD >>> 16 | keyC & ~0xffff;
                round[pos + 1] = upper << 4 | upper >>> 28;
            } while(++j1 < 16);
            flag1 = !flag1;
            i += 8;
        } while(i < len);
        return round;
    }

    /**
     * Only the first eight password characters count. The hash is built by encrypting an all-zero
     * block 25 times with salt-perturbed rounds. The result is 13 characters: the two salt
     * characters followed by eleven encoded characters.
     */
    static final String unixCrypt(String salt, String password)
    {
        byte key[] = new byte[8];
        int k = Math.min(8, password.length());
        do
        {
            if(--k < 0)
            {
                break;
            }
            // Shifting left by one moves the character's low seven bits into the top of the key
            // byte; the byte cast drops anything higher.
            key[k] = (byte)(password.charAt(k) << 1);
        } while(true);
        int round[] = buildKeySchedule(true, key, 0, 8);
        int saltValue = 0;
        int saltLow = 0;
        // Maps '.' and '/' to 0 and 1, digits to 2 to 11, 'A' to 'Z' to 12 to 37, and 'a' to 'z'
        // to 38 to 63; for example, 'A' is 65 - 53 = 12. Characters above 'z' keep their raw code.
        // The first character ends up in saltLow and the second in saltValue.
        for(k = 0; k < 2; k++)
        {
            saltLow = saltValue;
            saltValue = salt.charAt(k);
            if(saltValue <= 57)
            {
                saltValue -= 46;
            }
            else
            if(saltValue <= 90)
            {
                saltValue -= 53;
            }
            else
            if(saltValue <= 122)
            {
                saltValue -= 59;
            }
        }
        int saltHigh = saltValue << 4;
        int spt0[] = spTable0;
        int spt1[] = spTable1;
        int iteration = 0;
        int left = 0;
        int right = 0;
        int swap;
        do
        {
            int k1 = 0;
            do
            {
                // Where a bit of mixed overlaps a salt bit, the XOR with lowBits << 16 swaps that
                // bit between the two 16-bit halves before the table lookups.
                int mixed = left ^ left >>> 16;
                int lowBits = mixed & saltLow;
                int highBits = mixed & saltHigh;
                // The fixed OR constants, together with the masks on each lookup, choose which
                // part of the 256-entry tables each of the eight lookups reads.
                int k4 = lowBits ^ lowBits << 16 ^ left ^ round[k1] | 0x80008000;
                int j2 = highBits ^ highBits << 16 ^ left ^ round[k1 + 1];
                j2 = j2 >>> 4 | j2 << 28 | 0xc040c040;
                int next = right ^ (spt0[j2 & 0x7f] | spt0[j2 >>> 8 & 0xff] | spt1[j2 >>> 16 & 0x7f] | spt1[j2 >>> 24]
                        | spt0[k4 & 0x3f] | spt0[k4 >>> 8 & 0xbf] | spt1[k4 >>> 16 & 0x3f] | spt1[k4 >>> 24 & 0xbf]);
                right = left;
                left = next;
                k1 += 2;
            } while(k1 < 32);
            // Swapping after the 16 rounds undoes the last round's exchange, and the result
            // becomes the input to the next iteration.
            swap = left;
            left = right;
            right = swap;
        } while(++iteration < 25);
        int j1 = left >>> 1 | left << 31;
        int i1 = right >>> 1 | right << 31;
        int t = (i1 >>> 1 ^ j1) & 0x55555555;
        j1 ^= t;
        i1 ^= t << 1;
        t = (j1 >>> 8 ^ i1) & 0xff00ff;
        i1 ^= t;
        j1 ^= t << 8;
        t = (i1 >>> 2 ^ j1) & 0x33333333;
        j1 ^= t;
        i1 ^= t << 2;
        t = (j1 >>> 16 ^ i1) & 0xffff;
        i1 ^= t;
        j1 ^= t << 16;
        t = (i1 >>> 4 ^ j1) & 0x0f0f0f0f;
        j1 ^= t;
        i1 ^= t << 4;
        writeIntLittleEndian(j1, key, 0);
        writeIntLittleEndian(i1, key, 4);
        // Reading the bytes back big-endian gives a 64-bit value consumed six bits at a time from
        // the top. The character at position 12 takes the last 4 bits followed by two zero bits.
        long l3 = (long)readBytesAsInt(key, 0, 4) << 32 | readBytesAsInt(key, 4, 4) & 0xffffffffL;
        char buf[] = new char[13];
        buf[0] = salt.charAt(0);
        buf[1] = salt.charAt(1);
        // Encode the 64-bit result as eleven characters of the crypt alphabet.
        for(int pos = 12; pos >= 2; pos--)
        {
            int ch = (int)(l3 << (pos - 2) * 6 >>> 58);
            // Inverts the salt mapping; for example, 12 + 53 = 65, which is 'A'.
            if(ch < 12)
            {
                ch += 46;
            }
            else
            if(ch < 38)
            {
                ch += 53;
            }
            else
            {
                ch += 59;
            }
            buf[pos] = (char)ch;
        }
        return new String(buf);
    }

    /**
     * Processes whole 8-byte blocks from offs up to offs + len, so len should be a multiple of 8.
     * Each block is fully read before it is written, so out may be the same range as bytes. A
     * non-null iv enables CBC and receives the final chaining value. A null out updates only iv.
     */
    static final void processDesBlocks(boolean encryption, int round[], byte iv[], byte bytes[], int offs, int len, byte out[], int outoffs)
    {
        int spt0[] = spTable0;
        int spt1[] = spTable1;
        int ivLeft = 0;
        int ivRight = 0;
        int savedLeft = 0;
        int savedRight = 0;
        int lRoundLen = round.length;
        if(iv != null)
        {
            ivLeft = readIntLittleEndian(iv, 0);
            ivRight = readIntLittleEndian(iv, 4);
        }
        int dest = len + offs;
        while(offs < dest)
        {
            int left = readIntLittleEndian(bytes, offs);
            int right = readIntLittleEndian(bytes, offs + 4);
            offs += 8;
            if(iv != null)
            {
                if(encryption)
                {
                    left ^= ivLeft;
                    right ^= ivRight;
                } else
                {
                    // Decryption keeps the incoming ciphertext because it becomes the chaining
                    // value for the next block.
                    savedLeft = left;
                    savedRight = right;
                }
            }
            // Initial permutation.
            int t = (right >>> 4 ^ left) & 0x0f0f0f0f;
            left ^= t;
            right ^= t << 4;
            t = (left >>> 16 ^ right) & 0xffff;
            right ^= t;
            left ^= t << 16;
            t = (right >>> 2 ^ left) & 0x33333333;
            left ^= t;
            right ^= t << 2;
            t = (left >>> 8 ^ right) & 0xff00ff;
            right ^= t;
            left ^= t << 8;
            t = (right >>> 1 ^ left) & 0x55555555;
            left ^= t;
            right ^= t << 1;
            // Rotating each half left by one lines the bits up with the table layout; the final
            // permutation undoes it with right rotations.
            int r0 = right << 1 | right >>> 31;
            int r1 = left << 1 | left >>> 31;
            int r2;
            int roundEnd = 32;
            // Each 32-entry slice of the schedule is one 16-round DES pass.
            while(true)
            {
                r2 = r0;
                // Each inner iteration performs two rounds using four schedule ints. Between
                // passes, the halves are exchanged without a final and initial permutation. A
                // 32-int schedule gives one pass and a 96-int schedule gives three.
                int k = roundEnd - 32;
                do
                {
                    int j2 = r1 ^ round[k + 1];
                    j2 = j2 >>> 4 | j2 << 28 | 0xc040c040;
                    int k4 = r1 ^ round[k] | 0x80008000;
                    r2 ^= spt0[j2 & 0x7f] | spt0[j2 >>> 8 & 0xff] | spt1[j2 >>> 16 & 0x7f] | spt1[j2 >>> 24]
                            | spt0[k4 & 0x3f] | spt0[k4 >>> 8 & 0xbf] | spt1[k4 >>> 16 & 0x3f] | spt1[k4 >>> 24 & 0xbf];
                    j2 = r2 ^ round[k + 3];
                    j2 = j2 >>> 4 | j2 << 28 | 0xc040c040;
                    k4 = r2 ^ round[k + 2] | 0x80008000;
                    r1 ^= spt0[j2 & 0x7f] | spt0[j2 >>> 8 & 0xff] | spt1[j2 >>> 16 & 0x7f] | spt1[j2 >>> 24]
                            | spt0[k4 & 0x3f] | spt0[k4 >>> 8 & 0xbf] | spt1[k4 >>> 16 & 0x3f] | spt1[k4 >>> 24 & 0xbf];
                    k += 4;
                } while(k < roundEnd);
                roundEnd += 32;
                if(roundEnd > lRoundLen)
                {
                    break;
                }
                r0 = r1;
                r1 = r2;
            }
            // Final permutation.
            left = r2 >>> 1 | r2 << 31;
            right = r1 >>> 1 | r1 << 31;
            t = (right >>> 1 ^ left) & 0x55555555;
            left ^= t;
            right ^= t << 1;
            t = (left >>> 8 ^ right) & 0xff00ff;
            right ^= t;
            left ^= t << 8;
            t = (right >>> 2 ^ left) & 0x33333333;
            left ^= t;
            right ^= t << 2;
            t = (left >>> 16 ^ right) & 0xffff;
            right ^= t;
            left ^= t << 16;
            t = (right >>> 4 ^ left) & 0x0f0f0f0f;
            left ^= t;
            right ^= t << 4;
            // When encrypting, the output ciphertext chains to the next block. When decrypting,
            // the output is XOR-ed with the previous ciphertext and the saved input becomes the
            // next chaining value.
            if(iv != null)
            {
                if(encryption)
                {
                    ivLeft = left;
                    ivRight = right;
                } else
                {
                    left ^= ivLeft;
                    right ^= ivRight;
                    ivLeft = savedLeft;
                    ivRight = savedRight;
                }
            }
            if(out != null)
            {
                writeIntLittleEndian(left, out, outoffs);
                writeIntLittleEndian(right, out, outoffs + 4);
                outoffs += 8;
            }
        }

        if(iv != null)
        {
            // Writing the chaining value back lets a later call continue the same CBC chain.
            writeIntLittleEndian(ivLeft, iv, 0);
            writeIntLittleEndian(ivRight, iv, 4);
        }
    }

    /**
     * Treats the string as a stream of seven-bit units, one per character, most significant bit
     * first, and returns count bits starting at offset. For example, offset 10 starts in character
     * 1 with three bits skipped and four left. With count 6, out = 2, so those four bits are
     * shifted left 2 and joined with the top two bits of the next character.
     */
    static final byte extractBits(String key, int offset, int count)
    {
        int shift = offset / 7;
        int sh2 = offset % 7;
        byte val = (byte)(key.charAt(shift) & 127 >>> sh2);
        int out = count - (7 - sh2);
        if(out > 0)
        {
            byte nextByte = (byte)key.charAt(shift + 1);
            byte byteFiller = (byte)(7 - out);
            nextByte = (byte)(nextByte >>> byteFiller);
            byte byteFragment = (byte)(val << out);
            return (byte)(byteFragment | nextByte);
        }
        if(out < 0)
        {
            return (byte)(val >>> -out);
        } else
        {
            return val;
        }
    }

    static final byte[] unpackBytes(String src)
    {
        // Every seven characters yield 49 bits and therefore six whole bytes, because the length
        // is rounded down by integer division.
        byte os[] = new byte[src.length() * 7 / 8];
        int i = 0;
        do
        {
            os[i] = extractBits(src, i * 8, 8);
        } while(++i < os.length);

        return os;
    }
}
