package unnamed;

/**
 * One round over a CipherState, implemented by BitslicedRound and BitslicedRound2.
 */
interface BlockTransform {

    void transform(byte[] input, byte[] output);
}
