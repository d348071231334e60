/*
 * Parses SRT subtitle files into a list of SRT entries, each with a millisecond begin and end time
 * and up to two text lines. getCharset first guesses the file's charset from a byte-order mark, or
 * by comparing UTF-8 and GBK decodings of an early block. The file is then read line by line: a
 * number line sets the current index, a time line closes the previous entry and opens a new one,
 * and any other line fills the entry's first or second text slot. Two time layouts are accepted,
 * with three-digit or two-digit fractions. Any exception makes parseSrt return null rather than a
 * partial list.
 */
package com.fenravo.ch4.srt;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class SubtitleTool {

    //设置正则表达式   匹配格式  数字
    private static final String EXPRESSION = "[0-9]+";

    // 01:15:20,000 --> 01:15:21,000
    private static final String EXPRESSION1 = "[0-9][0-9]:[0-5][0-9]:[0-5][0-9],[0-9][0-9][0-9] --> [0-9][0-9]:[0-5][0-9]:[0-5][0-9],[0-9][0-9][0-9]";

    // 01:15:20,00 --> 01:15:21,00
    private static final String EXPRESSION2 = "[0-9][0-9]:[0-5][0-9]:[0-5][0-9],[0-9][0-9] --> [0-9][0-9]:[0-5][0-9]:[0-5][0-9],[0-9][0-9]";

    /**
     * These milliseconds are subtracted from every begin time, so each subtitle shows this much
     * earlier; end times are not shifted. A begin of 00:00:00,200 therefore becomes -300.
     */
    private static final int delay_time = 500;

    public static ArrayList<SRT> parseSrt(String srtfile_path) {
        // 判断编码格式
        String code = getCharset(srtfile_path);

        //声明存取字幕数据的集合
        ArrayList<SRT> listAll = new ArrayList<SRT>();

        BufferedReader bufferedReader;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(srtfile_path)), code));
            String line = null;
            SRT srt = null;                        //声明字幕数据对象
            String preRow = "";                    //用于存放前一行的数字
            String nowRow = "";                    //用于存放当前行的数字

            while ((line = bufferedReader.readLine()) != null) {
                /** 跳过空行*/
                if (line.equals("")) {
                    continue;
                }
                /** 处理序列号行*/
                if (Pattern.matches(EXPRESSION, line)) {
                    // A line made only of digits is taken as an index and kept in nowRow; it is
                    // never stored as text, so a subtitle line of only digits is treated as an
                    // index as well.
                    Log.d("@@@", "nowRow: " + line);
                    nowRow = line;
                    continue;
                }

                /** 处理时间行*/
                if (Pattern.matches(EXPRESSION1, line)) {
                    String beginTimeStr = "";
                    String endTimeStr = "";

                    // The regex fixes the line at 29 characters, "HH:MM:SS,mmm --> HH:MM:SS,mmm",
                    // so the start sits at positions 0 to 12 and the end at 17 to 29.
                    beginTimeStr = line.substring(0, 12);
                    endTimeStr = line.substring(17, 29);

                    //将字符串格式转化成int
                    int beginTimeInt = TimeToMs(beginTimeStr) - delay_time;
                    int endTimeInt = TimeToMs(endTimeStr);

                    // The previous entry is only added when the next time line appears, so text
                    // lines that follow a time line still reach its entry; the final entry is
                    // added after the loop.
                    if (srt != null) {
                        listAll.add(srt);
                    }
                    //记录字幕数据的起始位置、终止位置、内容
                    srt = new SRT();
                    srt.setBeginTime(beginTimeInt);
                    srt.setEndTime(endTimeInt);
                    Log.d("@@@", "time: " + srt.getBeginTime() + " --> " + srt.getEndTime());
                    continue;
                }

                /** 处理时间行*/
                if (Pattern.matches(EXPRESSION2, line)) {
                    String beginTimeStr = "";
                    String endTimeStr = "";

                    // In the two-digit layout each time is 11 characters, "HH:MM:SS,cc", at
                    // positions 0 to 11 and 16 to 27.
                    beginTimeStr = line.substring(0, 11);
                    endTimeStr = line.substring(16, 27);

                    //将字符串格式转化成int
                    int beginTimeInt = TimeToMs2(beginTimeStr) - delay_time;
                    int endTimeInt = TimeToMs2(endTimeStr);

                    if (srt != null) {
                        listAll.add(srt);
                    }
                    //记录字幕数据的起始位置、终止位置、内容
                    srt = new SRT();
                    srt.setBeginTime(beginTimeInt);
                    srt.setEndTime(endTimeInt);
                    Log.d("@@@", "time: " + srt.getBeginTime() + " --> " + srt.getEndTime());
                    continue;
                }

                /** 存放字幕内容，为了解决多行内容问题*/
                if(!preRow.equals(nowRow)){
                    //为第一行
                    byte[] b = line.getBytes();
                    // preRow is updated only at the end of a text line. The first text line after
                    // a new index therefore sees preRow differ from nowRow and fills srt1, and
                    // later text lines under the same index go to srt2, each one overwriting the
                    // last. On Android the default charset is UTF-8, so this getBytes and decode
                    // round trip leaves the text as it was.
                    String linetxt = new String(b, "utf-8");

                    //a☆{11:24:47}

                    if (srt != null) {
                        //将文件中的注释内容去掉
                        while (true){
                            // 字符串中包含了{}符号才去执行去掉注释的方法
                            if(linetxt.contains("{") && linetxt.contains("}")){
                                // Each pass removes the first {...} span and every other
                                // occurrence of the same text, so "a{x}b{y}" becomes "ab" after
                                // two passes. If the first '}' comes before the first '{', the
                                // loop stops, so "}a{b}" is kept unchanged.
                                int start = linetxt.indexOf("{");
                                int end = linetxt.indexOf("}");
                                end += 1;
                                if(start < end){
                                    linetxt = linetxt.replace(linetxt.substring(start, end), "");
                                }else{
                                    break;
                                }
                            }else{
                                break;
                            }
                        }
                        //将无用的符号去掉
                        if(!linetxt.equalsIgnoreCase("■")){
                            // A line equal to "■" is not stored, and the slot keeps any earlier
                            // value.
                            srt.setSrt1(linetxt);
                            Log.d("@@@", "srt1: " + srt.getSrt1());
                        }
                    }
                }else{
                    //为第二行
                    byte[] b = line.getBytes();
                    String linetxt = new String(b, "utf-8");
                    if (srt != null) {
                        //将文件中的注释内容去掉
                        while (true){
                            // 字符串中包含了{}符号才去执行去掉注释的方法
                            if(linetxt.contains("{") && linetxt.contains("}")){
                                int start = linetxt.indexOf("{");
                                int end = linetxt.indexOf("}");
                                end += 1;
                                if(start < end){
                                    linetxt = linetxt.replace(linetxt.substring(start, end), "");
                                }else{
                                    break;
                                }
                            }else{
                                break;
                            }
                        }

                        //将无用的符号去掉
                        if(!linetxt.equalsIgnoreCase("■")){
                            srt.setSrt2(linetxt);
                            Log.d("@@@", "srt2: " + srt.getSrt2());
                        }
                    }
                }

                preRow = nowRow;        //存放第一行的序列号给第二行比较
            }

            //将最后一句字幕加到集合中
            if (srt != null) {
                listAll.add(srt);
            }

            bufferedReader.close();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as an unsupported charset name or a bad number, gives null, so
            // callers must handle null as well as an empty list.
            return null;
        }

        return listAll;
    }

    //将时间字符串格式转化成int 00:00:22,000
    private static int TimeToMs(String strTime){
        // For example, 01:15:20,000 gives (3600 + 900 + 20) * 1000 + 0 = 4520000 ms.
        int hour = Integer.parseInt(strTime.substring(0, 2));
        int minute = Integer.parseInt(strTime.substring(3, 5));
        int second = Integer.parseInt(strTime.substring(6, 8));
        String strMs = strTime.substring(9, strTime.length());
        int ms = Integer.parseInt(strMs);

        return (hour * 3600 + minute * 60 + second) * 1000 + ms;
    }

    //将时间字符串格式转化成int 00:00:22,00
    private static int TimeToMs2(String strTime){
        int hour = Integer.parseInt(strTime.substring(0, 2));
        int minute = Integer.parseInt(strTime.substring(3, 5));
        int second = Integer.parseInt(strTime.substring(6, 8));
        String strMs = strTime.substring(9, strTime.length());
        // The two-digit fraction is in hundredths, so 00:00:22,50 gives 22000 + 50 * 10 = 22500
        // ms.
        int ms = Integer.parseInt(strMs) * 10;

        return (hour * 3600 + minute * 60 + second) * 1000 + ms;
    }

    //判断文件编码
    public static String getCharset(String fileName) {
        // GBK is returned when no byte-order mark matches and the UTF-8 decoding comes out longer
        // than the GBK one.
        String charset = "GBK";
        int first1;
        int first2;
        int first4 = 0;
        String str = " ";
        String str2 = "";
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(fileName));
          // intercept file two bytes to determine the file encoding
            first1 = bis.read();
            first2 = bis.read();
            // The first two bytes are packed big-endian, so EF BB gives 0xefbb, which is how a
            // UTF-8 byte-order mark starts. An empty file reads -1 twice, giving (-1 << 8) + (-1)
            // = -257, which matches no mark.
            first4 = (first1<<8) + first2;
            Log.d("@@@", "bom : " + first4);

            // 按UTF-8解码
            byte[] bytes = new byte[10];

            // Keeps reading 10-byte blocks while the decoded text is whitespace plus word
            // characters, up to the end of the file.
            while(str.matches("\\s+\\w*")){
                // str starts as one space, so at least one block is always read. A short read
                // refills only part of the buffer, and the rest keeps bytes from the earlier
                // block, or zeros.
                if (bis.read(bytes) == -1) break;
                str = new String(bytes, "UTF-8");
                Log.d("@@@", "str: " + str);
            }

            // gbk
            str2 = new String(bytes, "GBK");
            Log.d("@@@", "str2: " + str2);

            bis.close();

        } catch (FileNotFoundException e) {
            // A missing file leaves first4 at 0, str as one space and str2 empty; 1 <= 0 fails, so
            // GBK is returned, and parseSrt then fails to open the file and returns null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 先按BOM判断；无BOM时，UTF-8解码结果比GBK长则视为GBK
        if(first4 == 0xefbb){
            charset = "UTF-8";
        }else if(first4 == 0xfeff){
            charset = "UTF-16BE";
        }else if(first4 == 0xfffe){
            charset = "Unicode";
        }else if(str.length() <= str2.length()){
            // Ten plain ASCII bytes decode to 10 characters in both charsets, and this tie picks
            // UTF-8.
            charset = "UTF-8";
        }

        return charset;
    }
}
