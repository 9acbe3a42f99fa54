package com.zalvebex.shared_logic.network

/** The customer's account endpoints: login, OTP, profile, addresses and notifications. */
interface UserApi
