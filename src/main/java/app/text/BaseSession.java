package app.text;

//----------
//----------
public class BaseSession extends ObjectIdentifier
{
}// class BaseSession
