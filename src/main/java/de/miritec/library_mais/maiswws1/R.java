package de.miritec.library_mais.maiswws1;

public final class R
{
    /**
     * dummy class only
     */
    private R()
    {
    }
}
