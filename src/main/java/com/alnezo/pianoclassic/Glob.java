/*
 * Turns raw PCM data into WAV files. copyWAVFile reads the size of a raw file, writes a 44-byte
 * header through addWAVHeader, and then streams the raw bytes after it. shortToByte converts
 * sample arrays into the little-endian byte order this format stores.
 */
package com.alnezo.pianoclassic;

import android.content.ActivityNotFoundException;
import android.content.res.Resources;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings("WeakerAccess")
public class Glob
{
	@SuppressWarnings("ConstantConditions")
	public static void addWAVHeader(FileOutputStream out, long totalAudioLen, long totalDataLen,
									long longSampleRate, int channels, long byteRate, byte bitsPerSample)
			throws IOException
	{
		// Builds the 44-byte PCM header. Every multi-byte number is stored little-endian, lowest
		// byte first, and only the low 32 bits of each length are kept.
		byte[] header = new byte[44];
		header[0] = 'R';
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		// RIFF chunk size: the whole file length minus the 8 bytes taken by "RIFF" and this field.
		header[4] = ((byte)(0xFF & totalDataLen));
		header[5] = ((byte)(0xFF & totalDataLen >> 8));
		header[6] = ((byte)(0xFF & totalDataLen >> 16));
		header[7] = ((byte)(0xFF & totalDataLen >> 24));
		header[8] = 'W';
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';
		header[12] = 'f';
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';
		// The fmt chunk length is 16, and bytes 20-21 hold format code 1, uncompressed PCM.
		header[16] = 16;
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		header[20] = 1;
		header[21] = 0;
		// Channel count and bits per sample fill only the low byte of their two-byte fields; the
		// high bytes stay zero.
		header[22] = ((byte)channels);
		header[23] = 0;
		header[24] = ((byte)(0xFF & longSampleRate));
		header[25] = ((byte)(0xFF & longSampleRate >> 8));
		header[26] = ((byte)(0xFF & longSampleRate >> 16));
		header[27] = ((byte)(0xFF & longSampleRate >> 24));
		header[28] = ((byte)(0xFF & byteRate));
		header[29] = ((byte)(0xFF & byteRate >> 8));
		header[30] = ((byte)(0xFF & byteRate >> 16));
		header[31] = ((byte)(0xFF & byteRate >> 24));
		// Example: 1 channel of 16 bits gives 2 bytes per frame.
		header[32] = ((byte)(channels * bitsPerSample / 8));
		header[33] = 0;
		header[34] = bitsPerSample;
		header[35] = 0;
		header[36] = 'd';
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		// Length of the sample data that follows the header.
		header[40] = ((byte)(0xFF & totalAudioLen));
		header[41] = ((byte)(0xFF & totalAudioLen >> 8));
		header[42] = ((byte)(0xFF & totalAudioLen >> 16));
		header[43] = ((byte)(0xFF & totalAudioLen >> 24));
		out.write(header, 0, 44);
	}
	/**
	 * The header always declares 1 channel. If the input cannot be opened, no output file is
	 * created; if the output cannot be opened, nothing is written.
	 */
	public static void copyWAVFile(String inFilename, String outFilename, long longSampleRate, byte bitsPerSample, int intBufferSize)
	{
		long totalAudioLen = 0L;
		long totalDataLen = 36L + totalAudioLen;
		// Byte rate for one channel: 44100 Hz at 16 bits gives 44100 * 16 / 8 = 88200 bytes per
		// second.
		long byteRate = longSampleRate * bitsPerSample / 8L;
		// intBufferSize must be positive; it sets the chunk size of the copy.
		byte[] data = new byte[intBufferSize];
		FileInputStream in = null;
		FileOutputStream out = null;
		try
		{
			in = new FileInputStream(inFilename);
		}
		catch (FileNotFoundException r)
		{
			r.printStackTrace();
			return;
		}
		try
		{
			out = new FileOutputStream(outFilename);
		}
		catch (FileNotFoundException r)
		{
			r.printStackTrace();
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return;
		}
		try
		{
			// The raw file's whole size becomes the data length. Adding 36 gives the RIFF size,
			// because the 44-byte header counts except for its first 8 bytes.
			totalAudioLen = in.getChannel().size();
			totalDataLen = totalAudioLen + 36L;
			addWAVHeader(out, totalAudioLen, totalDataLen, longSampleRate, 1, byteRate, bitsPerSample);
			int read;
			while ((read = in.read(data)) != -1)
			{
				out.write(data, 0, read);
			}
			in.close();
			out.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	public static byte[] shortToByte(short[] input, int elements)
	{
		int short_index = 0;
		int byte_index = 0;

		// Writes two bytes per sample, low byte first: 0x1234 becomes 0x34, 0x12, and -1 becomes
		// 0xFF, 0xFF.
		byte[] buffer = new byte[elements * 2];

		// Converts only the first elements samples of input; the output is always elements * 2
		// bytes long.
		while (short_index != elements)
		{
			try
			{
				buffer[byte_index] = (byte) (input[short_index] & 0x00FF);
				buffer[byte_index + 1] = (byte) ((input[short_index] & 0xFF00) >> 8);

				++short_index;
				byte_index += 2;
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
			}
			catch (ArrayIndexOutOfBoundsException ex)
			{
				ex.printStackTrace();
			}
			catch (ActivityNotFoundException ex)
			{
				ex.printStackTrace();
			}
			catch (Resources.NotFoundException ex)
			{
				ex.printStackTrace();
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
			catch (StackOverflowError e)
			{
				e.printStackTrace();
			}
		}
		return buffer;
	}
}
