/*
 * Declares the callbacks that report results of volume calibration, tuning, delay calibration,
 * chord analysis and pitch recognition to an implementing listener.
 */
package com.elvitro.unity;

interface OnTuneListener{
	public void onVolumeCalFinish(float volumeThresh);
	public void onTuneFinish(float absCent, float freq);
	public void onDelayCalFinish(float timeDelay, float aveDiff);
	public void onChordFinish(int[] pitches, float[] levels, int length, int mainString, int oct);
	public void onRecognizeFinish(int length, int recognizedPitch, int mainString, int oct);
}
