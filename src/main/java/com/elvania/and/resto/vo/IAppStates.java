package com.elvania.and.resto.vo;

public interface IAppStates 
{
}
