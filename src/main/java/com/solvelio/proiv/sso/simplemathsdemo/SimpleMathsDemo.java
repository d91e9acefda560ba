/*
 * Holds four integers, set one at a time or all together, and returns their sum and their mean.
 */
package com.solvelio.proiv.sso.simplemathsdemo;

public class SimpleMathsDemo
{
    public int num1=0;
    public int num2=0;
    public int num3=0;
    public int num4=0;

    public void setNumber1(int newValue)
    {
        num1=newValue;
    }

    public void setNumber2(int newValue)
    {
        num2=newValue;
    }

    public void setNumber3(int newValue)
    {
        num3=newValue;
    }

    public void setNumber4(int newValue)
    {
        num4=newValue;
    }

    public void setNumbers(int newValue1, int newValue2, int newValue3, int newValue4)
    {
        num1=newValue1;
        num2=newValue2;
        num3=newValue3;
        num4=newValue4;
    }

    public int getNumber1()
    {
        return num1;
    }

    public int getNumber2()
    {
        return num2;
    }

    public int getNumber3()
    {
        return num3;
    }

    public int getNumber4()
    {
        return num4;
    }

    public int sumNumbers()
    {
        // int addition wraps on overflow, e.g. four values of Integer.MAX_VALUE give -4.
        int sumNum=num1+num2+num3+num4;
        return sumNum;
    }

    public float averageNumbers()
    {
        // The int sum is formed first and then divided by 4f, so 1, 2, 3 and 5 give 11/4 = 2.75
        // rather than the integer 2.
        float aveNum=(num1+num2+num3+num4)/4f;
        return aveNum;
    }
}
