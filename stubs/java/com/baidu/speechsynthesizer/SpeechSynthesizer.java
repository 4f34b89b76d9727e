// Stand-in for the Baidu speech SDK's SpeechSynthesizer (not served by any registry): the cloud synthesis engine is not here; the program only declares a field of this type.
package com.baidu.speechsynthesizer;

public class SpeechSynthesizer {
}
