/*
 * Stands in for the vinuxproject Sonic speed-change library (an Android NDK build): an adapter that
 * hands on to Debian's pure-Java port, sonic.Sonic from libsonic-java (/usr/share/java/sonic.jar).
 * Audio is 16-bit PCM, so one sample of one channel is two bytes.
 */
package org.vinuxproject.sonic;

public class Sonic {

	private final sonic.Sonic sonic;

	public Sonic(int sampleRate, int numChannels) {
		sonic = new sonic.Sonic(sampleRate, numChannels);
	}

	public void setSpeed(float speed) {
		sonic.setSpeed(speed);
	}

	public void putBytes(byte[] buffer, int lenBytes) {
		sonic.writeBytesToStream(buffer, lenBytes);
	}

	public int availableBytes() {
		return sonic.samplesAvailable() * sonic.getNumChannels() * 2;
	}

	public int receiveBytes(byte[] ret, int lenBytes) {
		return sonic.readBytesFromStream(ret, lenBytes);
	}
}
