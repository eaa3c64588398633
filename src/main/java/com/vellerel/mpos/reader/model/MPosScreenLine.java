/*
 * Encodes one line of text for a reader screen as a byte command. The bytes are 0x1B, 0x02, the
 * line number, the alignment byte from AlignPosition, a one-byte content length, and then the
 * content encoded in BasicReader.getCharset().
 */
package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.BasicReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class MPosScreenLine implements Serializable{
    private static final long serialVersionUID = 1L;
    
    public static enum AlignPosition{
        MID((byte)0), LEFT((byte)1), RIGHT((byte)2);
        private byte value;
        private AlignPosition(byte value){
            this.value = value;
        }
        public byte toByte(){
            return this.value;
        }
    }
    
    public int line;
    public AlignPosition pos;
    public String content;
    
    public MPosScreenLine(int line , AlignPosition pos , String content){
        this.line = line;
        this.pos = pos;
        this.content = content;
    }

    public byte[] toBytesArray(){
        ByteArrayOutputStream lineOps = new ByteArrayOutputStream();
        lineOps.write(0x1b);
        lineOps.write(0x02);
        lineOps.write(line);
        lineOps.write(pos.toByte());
        try {
            // A null content is replaced in the field itself, so later reads of content return an
            // empty string.
            if(content == null){
                content = "";
            }
            byte[] contentBytes = content.getBytes(BasicReader.getCharset());
            lineOps.write((byte) contentBytes.length);
            lineOps.write(contentBytes);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return lineOps.toByteArray();
    }
}
